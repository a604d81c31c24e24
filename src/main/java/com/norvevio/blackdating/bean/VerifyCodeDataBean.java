package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

/**
 * Answer to a password reset request. Its data holds the key that the reset itself must send back
 * together with the code from the e-mail.
 */
public class VerifyCodeDataBean extends BaseBean {
    private VerifyCodeBean data;

    public VerifyCodeBean getData() {
        return data;
    }

    public void setData(VerifyCodeBean data) {
        this.data = data;
    }

    /**
     * Payload of VerifyCodeDataBean.
     */
    public static class VerifyCodeBean {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
