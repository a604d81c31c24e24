package com.norvevio.blackdating.bean;

/**
 * Answer to a new moment comment: the id the server gave it.
 */
public class CommentResultBean {

    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
