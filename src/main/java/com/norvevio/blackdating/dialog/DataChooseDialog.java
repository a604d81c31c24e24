/*
 * Shows a bottom-anchored list of DataBaseBean options in single- or multiple-choice mode. In
 * single mode a tap hands that item to onItemDataChooseListener and closes the dialog. In multiple
 * mode, taps toggle each item's selected flag and its membership in selectedList, and tvSave
 * delivers selectedList to onMultipleSaveListener. The constructor marks preselected items first,
 * then initWindow inflates and injects the views before initView wires the adapter. The items of
 * the dataList passed in are changed in place through setSelected.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.ItemBean;
import com.norvevio.blackdating.dialog.adapter.DataChooseAdapter;
import com.galbeto.datinglibrary.bean.DataBaseBean;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DataChooseDialog extends Dialog {

    @BindViewById
    private RecyclerView rvDataList;
    @BindViewById
    private TextView tvTitle, tvSave;

    private Context context;
    /**
     * Shared with DataChooseAdapter; positions reported by the adapter index into this same list.
     */
    private List<DataBaseBean> dataList;
    private DataChooseAdapter adapter;
    private onItemDataChooseListener onItemDataChooseListener;
    private onMultipleSaveListener onMultipleSaveListener;
    /**
     * Result of multiple mode, seeded from the preselected ItemBeans; in single mode it stays
     * empty.
     */
    private ArrayList<DataBaseBean> selectedList;
    private boolean isMultipleChoose;

    //单选回调接口
    public interface onItemDataChooseListener {
        void onItemChoose(DataBaseBean dataBaseBean);
    }

    //多选回调接口
    public interface onMultipleSaveListener {
        void multipleSave(List<DataBaseBean> dataList);
    }

    public void setOnItemDataChooseListener(final onItemDataChooseListener onItemDataChooseListener) {
        this.onItemDataChooseListener = onItemDataChooseListener;
    }

    public void setOnMultipleSaveListener(final onMultipleSaveListener onMultipleSaveListener) {
        this.onMultipleSaveListener = onMultipleSaveListener;
    }

    public DataChooseDialog(Context context, List<DataBaseBean> dataList) {
        this(context, R.style.DataChooseDialog, dataList, false, null);
    }

    public DataChooseDialog(Context context, List<DataBaseBean> dataList, boolean isMultipleChoose, List<ItemBean> selectedList) {
        this(context, R.style.DataChooseDialog, dataList, isMultipleChoose, selectedList);
    }

    public DataChooseDialog(Context context, int themeResId, List<DataBaseBean> dataList, boolean isMultipleChoose, List<ItemBean> selectedList) {
        super(context, themeResId);
        this.context = context;
        this.dataList = dataList;
        this.isMultipleChoose = isMultipleChoose;
        this.selectedList = new ArrayList<>();
        // Preselection runs only in multiple mode and only for a non-null, non-empty list.
        if (null != selectedList && selectedList.size() > 0 && isMultipleChoose) {
            for (int i = 0; i < selectedList.size(); i++) {
                // An ItemBean with an id above 0 and a non-empty label becomes a new selected
                // DataBaseBean, e.g. id 3 with label 'Tall' gives key 3 and value 'Tall'.
                if (selectedList.get(i).getId() > 0 && !TextUtils.isEmpty(selectedList.get(i).getLabel())) {
                    DataBaseBean tempDataBaseBean = new DataBaseBean();
                    tempDataBaseBean.setSelected(true);
                    tempDataBaseBean.setValue(selectedList.get(i).getLabel());
                    tempDataBaseBean.setKey(selectedList.get(i).getId());
                    this.selectedList.add(tempDataBaseBean);
                }
                // Whatever the check above decided, the first dataList entry whose key equals the
                // ItemBean id is flagged selected so the adapter draws it checked; the break stops
                // at that first match.
                for (int j = 0; j < dataList.size(); j++) {
                    DataBaseBean tempDataBaseBean = dataList.get(j);
                    if (tempDataBaseBean.getKey() == selectedList.get(i).getId()) {
                        tempDataBaseBean.setSelected(true);
                        break;
                    }
                }
            }
        }
        // initWindow inflates and injects rvDataList, tvSave and tvTitle, so it has to run before
        // initView reads them.
        initWindow();
        initView();
    }

    private void initView() {
        adapter = new DataChooseAdapter(context, dataList, isMultipleChoose);
        adapter.setOnItemClickListener(new DataChooseAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single mode passes the tapped item and closes; multiple mode keeps the dialog
                // open for more taps.
                if (!isMultipleChoose) {
                    onItemDataChooseListener.onItemChoose(dataList.get(position));
                    dismiss();
                } else {
                    // Toggle: a selected item is cleared and removed from selectedList, an
                    // unselected one is flagged and appended, then the whole list redraws.
                    if (dataList.get(position).isSelected()) {
                        dataList.get(position).setSelected(false);
                        selectedList.remove(dataList.get(position));
                    } else {
                        dataList.get(position).setSelected(true);
                        selectedList.add(dataList.get(position));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        rvDataList.setAdapter(adapter);
        // A one-column grid lays the items out as a plain vertical list.
        rvDataList.setLayoutManager(new GridLayoutManager(context, 1));

        // The save button appears only in multiple mode, because single mode finishes on the tap
        // itself.
        if (isMultipleChoose) {
            tvSave.setVisibility(View.VISIBLE);
        } else {
            tvSave.setVisibility(View.GONE);
        }
    }

    private void initWindow() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_choose_data, null);
        setContentView(v);
        MasonViewUtils.getInstance(context).inject(this, v);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DataChooseDialog_Anim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Lists of 10 or more items cap the window at three quarters of the screen height, e.g.
        // 1920 px gives 1440 px; shorter lists wrap their content.
        if (dataList.size() >= 10) {
            lp.height = (ScreenUtils.getScreenHeight() * 3 / 4);
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialogWindow.setAttributes(lp);
    }

    public void setTitle(String title) {
        // Usable only after construction, since tvTitle is injected in initWindow.
        tvTitle.setText(title);
    }

    @OnClickEvent(ids = {"tvCancel", "tvSave"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            dismiss();
        } else if (id == R.id.tvSave) {
            if (null != onMultipleSaveListener) {
                // Hands over selectedList itself, which in multiple mode holds the seeded entries
                // plus the items toggled on.
                onMultipleSaveListener.multipleSave(selectedList);
            }
            dismiss();
        }
    }
}
