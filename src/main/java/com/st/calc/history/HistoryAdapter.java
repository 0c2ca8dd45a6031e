/*
 * Feeds a day-grouped list of history records into a RecyclerView and shows a popup of actions for
 * each row. HistoryLayout passes in the sorted records through setItems. Each bind looks at the
 * neighbouring rows to decide whether a row opens a new day (title shown) or closes one (alternate
 * icon). Tapping a row, its clickable area or either of its texts reaches ItemViewHolder.onClick,
 * which opens one shared PopupWindow under the input text. A new PopupItemClickListener is made on
 * each opening; it acts on the tapped record and reads items and popupWindow directly, so both
 * fields stay package-visible.
 */
package com.st.calc.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cam.photo.math.calculator.free.R;

import com.st.calc.db.HistoryBean;
import com.st.calc.typeface.AppFont;
import com.st.calc.typeface.FontApplier;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Sorted records shown by the list, where null means no rows. PopupItemClickListener removes
     * entries from this list directly on delete.
     */
    List<HistoryBean> items;
    /**
     * Created on the first showPopup call and reused for every later row; null until then.
     */
    PopupWindow popupWindow = null;
    private String todayLabel;
    private String yesterdayLabel;

    HistoryAdapter(Context context) {
        super();
        this.context = context;
        this.todayLabel = context.getString(R.string.history_today);
        this.yesterdayLabel = context.getString(R.string.history_yesterday);
    }

    public void setItems(List<HistoryBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        if (items == null || items.size() <= position) {
            viewHolder.bind(-1, null, false, false);
        } else {
            HistoryBean item = items.get(position);
            // A row opens a new day group when it is first or when the row before it has a
            // different getDay value. For example, days 5,5,6 give titles at positions 0 and 2.
            boolean showTitle = position == 0 || items.get(position - 1).getDay() != item.getDay();
            // A row ends its group when it is last or when the next row's day differs. For days
            // 5,5,6, positions 1 and 2 get ico_history_list_1 and position 0 gets
            // ico_history_list_2.
            boolean showIcon = position == getItemCount() - 1 || items.get(position + 1).getDay() != item.getDay();
            viewHolder.bind(position, item, showTitle, showIcon);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void showPopup(TextView v, final HistoryBean item, int position) {
        if (popupWindow == null) {
            View pop = LayoutInflater.from(v.getContext()).inflate(R.layout.history_popow, null, false);
            // The height is the item height dimension cut to an int, times 4.5, cut again. For
            // example, an item height of 41px gives 184px, room for four and a half rows.
            popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) ((int) v.getContext().getResources().getDimension(R.dimen.history_popu_item_h) * 4.5),
                    true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setTouchable(true);
            popupWindow.setClippingEnabled(true);
            popupWindow.update();
        }
        //处理popup的点击事件
        PopupItemClickListener l = new PopupItemClickListener(this, item);
        // The listeners are replaced on each call, so copy, recalculate and delete act on the row
        // just tapped even though the window itself is reused.
        popupWindow.getContentView().findViewById(R.id.copy_result).setOnClickListener(l);
        popupWindow.getContentView().findViewById(R.id.copy_all).setOnClickListener(l);
        popupWindow.getContentView().findViewById(R.id.recalculator).setOnClickListener(l);
        popupWindow.getContentView().findViewById(R.id.delete).setOnClickListener(l);
        // A window that is already showing stays where it is; only its listeners switch to the new
        // record.
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(v);
    }

    /**
     * Holds one row's views plus the record and position last bound, which the click handlers
     * read.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView inputText;
        TextView outputText;
        TextView titleText;
        ImageView iconView;
        HistoryBean bean;
        View clickableArea;
        int position;

        ItemViewHolder(View itemView) {
            super(itemView);
            inputText = itemView.findViewById(R.id.in_tx);
            outputText = itemView.findViewById(R.id.out_tx);
            titleText = itemView.findViewById(R.id.item_title);
            iconView = itemView.findViewById(R.id.item_icon);
            clickableArea = itemView.findViewById(R.id.item_clickable);
            // Taps on the two texts are routed through the clickable area, so each tap path ends
            // in onClick below.
            ItemClickForwarder clickForwarder = new ItemClickForwarder(this, HistoryAdapter.this);
            clickableArea.setOnClickListener(this);
            inputText.setOnClickListener(clickForwarder);
            outputText.setOnClickListener(clickForwarder);
            itemView.setOnClickListener(this);
            FontApplier.apply(AppFont.RU, inputText, outputText);
        }

        @SuppressLint("SetTextI18n")
        void bind(int position, HistoryBean bean, boolean showTitle, boolean showIcon) {
            if (bean == null) {
                itemView.setVisibility(View.GONE);
                this.bean = null;
                this.position = position;
                return;
            }
            this.bean = bean;
            this.position = position;
            itemView.setVisibility(View.VISIBLE);
            if (showTitle) {
                titleText.setVisibility(View.VISIBLE);
                // The day title comes from the record, given the localized today and yesterday
                // labels loaded in the constructor.
                titleText.setText(bean.getDayTitle(todayLabel, yesterdayLabel));
            } else {
                titleText.setVisibility(View.GONE);
            }
            iconView.setImageResource(showIcon ? R.drawable.ico_history_list_1 : R.drawable.ico_history_list_2);
            // Null and empty input or result are both shown as an empty string.
            String input = TextUtils.isEmpty(bean.getInput()) ? "" : bean.getInput();
            String output = TextUtils.isEmpty(bean.getResult()) ? "" : bean.getResult();
            inputText.setText(input);
            outputText.setText(output);
        }

        @Override
        public void onClick(View v) {
            // The popup is anchored under the input text whichever view was tapped.
            showPopup(inputText, bean, position);
        }
    }
}
