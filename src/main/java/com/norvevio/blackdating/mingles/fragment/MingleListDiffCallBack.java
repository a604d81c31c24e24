package com.norvevio.blackdating.mingles.fragment;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.norvevio.blackdating.bean.MingleListBean;

import java.util.List;

/**
 * Compares two lists of mingle cards: a card is the same item when it shows the same user, and
 * unchanged when it is an equal bean (for beans without equals, the same instance).
 */
public class MingleListDiffCallBack extends DiffUtil.Callback {

    private List<MingleListBean> oldList;
    private List<MingleListBean> newList;

    public MingleListDiffCallBack(List<MingleListBean> oldList, List<MingleListBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(oldList.get(oldItemPosition).getUserId(), newList.get(newItemPosition).getUserId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
