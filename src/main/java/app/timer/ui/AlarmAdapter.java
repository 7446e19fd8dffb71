/*
 * Displays alarms as rows of a swipe-menu list and keeps that list in step with add, replace,
 * remove and bulk-set calls, each followed by a refresh. Binding a row copies the adapter's click
 * and switch listeners into its holder. It then fills in the time in 24-hour or 12-hour form, the
 * name, the repeat days and the switch state. Text colours follow the enabled state, both at bind
 * time and whenever the switch is toggled, and clicks and toggles are reported with the row's
 * adapter position.
 */
package app.timer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.clock.ClockManager;
import app.util.TimeFormat;
import alarm.util.WeekdayUtil;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.ListSorter;
import cn.lanlavo.international.widget.SwitchView;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * Holds the alarm list shown in a swipe-enabled list; mContext is a field of SwipeMenuAdapter, set here because
 * bind() reads it.
 */
public class AlarmAdapter extends SwipeMenuAdapter<AlarmAdapter.AlarmViewHolder> {
    /**
     * getData returns this same list object, so edits made through it skip the notify calls.
     */
    private List<Alarm> alarms;
    private OnAlarmClickListener clickListener;
    private OnAlarmSwitchListener switchListener;

    public AlarmAdapter(Context context) {
        this.mContext = context;
        alarms = new ArrayList<>();
    }

    public void addAlarm(Alarm alarm) {
        alarms.add(alarm);
        notifyDataSetChanged();
    }


    /**
     * There is no bounds check here, unlike setAlarm, so an out-of-range position throws
     * IndexOutOfBoundsException from the list.
     */
    public Alarm getAlarm(int adapterPosition) {
        return alarms.get(adapterPosition);
    }

    protected boolean isInvalidPosition(int adapterPosition) {
        // Valid positions run from 0 to count minus 1. With three alarms, -1 and 3 are both
        // invalid.
        return adapterPosition < 0 || adapterPosition >= getItemCount();
    }

    public List<Alarm> getData() {
        return alarms;
    }

    @Override
    public int getItemCount() {
        return null == alarms ? 0 : alarms.size();
    }

    private interface AlarmType {
        int ALARM = 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row gets view type -1 and every other row gets 0, so with three alarms position
        // 2 yields -1. onCreateContentView inflates the same layout for both types.
        if (position == alarms.size() - 1) {
            return -1;
        }
        return AlarmType.ALARM;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timer_alarm, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        holder.setClickListener(clickListener);
        holder.setSwitchListener(switchListener);
        // Listeners are copied into the holder on every bind, so listeners set later reach a row
        // only once it is rebound.
        holder.bind(new WeakReference<>(alarms.get(position)), new WeakReference<>(mContext));
    }

    @Override
    public AlarmViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new AlarmViewHolder(realContentView);
    }

    public void setAlarm(int lastEditedPosition, Alarm alarm) {
        if (isInvalidPosition(lastEditedPosition)) {
            return;
        }
        this.alarms.set(lastEditedPosition, alarm);
        notifyItemChanged(lastEditedPosition);
    }

    public void removeAlarm(Alarm alarm) {
        // Null is ignored. Otherwise the first equal alarm is removed, and the full refresh runs
        // even when nothing matched.
        if (null == alarm) {
            return;
        }
        alarms.remove(alarm);
        notifyDataSetChanged();
    }

    public void setAlarms(List<Alarm> alarms) {
        // The caller's list is sorted by alarmTime through ListSorter and then adopted as the same
        // list object before everything is redrawn.
        new ListSorter<Alarm>().sortByMethod(alarms, "alarmTime", false);
        this.alarms = alarms;
        notifyDataSetChanged();
    }

    public void setClickListener(OnAlarmClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSwitchListener(OnAlarmSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface OnAlarmClickListener {
        void onAlarmClick(Alarm alarm, int position);
    }

    public interface OnAlarmSwitchListener {
        /**
         *
         * @param position    闹钟的位置
         * @param enableAlarm 是否打开闹钟开关
         */
        void onAlarmSwitch(SwitchView toggleView, int position, boolean enableAlarm);
    }

    /**
     * Binds one alarm row and forwards row clicks and switch toggles to the listeners handed over
     * by the adapter.
     */
    class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            SwitchView.OnToggleChangedListener {
        TextView timeView;
        TextView nameView;
        TextView noonTimeView;
        TextView repeatView;
        TextView orderView;
        SwitchView switchView;
        Alarm alarm;
        OnAlarmClickListener clickListener;
        Context context;
        OnAlarmSwitchListener switchListener;
        View separatorView;

        /**
         *
         * @param background 是否打开闹钟开关
         */
        private void tintTexts(ViewGroup viewGroup,boolean background) {
            // Walks the view tree depth-first. Every TextView gets the title colour when
            // background is true and the hint colour otherwise, nested groups are recursed into,
            // and other views are left as they are. It uses the context stored by bind.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTextColor(ContextCompat.getColor(context,background ? R.color.text_btn_or_title : R.color.hint));
                } else if (childAt instanceof ViewGroup) {
                    tintTexts((ViewGroup) childAt,background);
                }
            }
        }

        /**
         *
         * @param open  为true时，文字为正常颜色。
         *              为false时，文字为提示色。
         */
        private void applyTint(boolean open) {
            // Only a ViewGroup root can hold text children to tint.
            if (itemView instanceof ViewGroup) {
                tintTexts((ViewGroup) itemView, open);
            }
        }

        @Override
        public void onToggleChanged(SwitchView toggleView, boolean enableAlarm) {
            // The row is recoloured before the listener is notified with the holder's current
            // adapter position.
            applyTint(enableAlarm);
            switchListener.onAlarmSwitch(toggleView, getAdapterPosition(), enableAlarm);
        }

        public void bind(WeakReference<Alarm> alarmWeakReference, WeakReference<Context> contextWeakReference) {
            alarm = alarmWeakReference.get();
            context = contextWeakReference.get();
            // In 24-hour mode the stored time is passed with the patterns HH:mm:ss and HH:mm, and
            // the noon label is hidden.
            if (ClockManager.getInstance().is24Hour()) {
                timeView.setText(TimeFormat.convertDateFormat(alarm.getAlarmTime(), "HH:mm:ss", "HH:mm"));
                noonTimeView.setVisibility(View.GONE);
            } else {
                // The 12-hour text must contain a slash, with the part before it going to the time
                // view and the part after to the noon view. With no slash, reading index 1 throws
                // ArrayIndexOutOfBoundsException.
                String[] translatedTimes = TimeFormat.formatTime12h(alarm.getAlarmTime()).split("/");
                String amTime = translatedTimes[0];
                String noonTime = translatedTimes[1];

                timeView.setText(amTime);
                noonTimeView.setText(noonTime);
                noonTimeView.setVisibility(View.VISIBLE);
            }

            nameView.setText(alarm.getAlarmName());
            switchView.setOpened(alarm.isEnable());
            orderView.setText("");

            repeatView.setText(WeekdayUtil.describeInterval(context, alarm.getDaysInterval()));
            // The bottom separator is shown when this row is the last one in the list.
            if (getAdapterPosition() == getData().size() - 1) {
                separatorView.setVisibility(View.VISIBLE);
            }

            // Tinting runs last so the text colours match the alarm's enabled state.
            applyTint(alarm.isEnable());
        }

        public void setClickListener(OnAlarmClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setSwitchListener(OnAlarmSwitchListener switchListener) {
            this.switchListener = switchListener;
        }

        @Override
        public void onClick(View v) {
            clickListener.onAlarmClick(alarm, getAdapterPosition());
        }

        private AlarmViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, and the switch reports its toggles to this
            // holder.
            itemView.setOnClickListener(this);
            timeView = itemView.findViewById(R.id.tv_alarm);
            nameView = itemView.findViewById(R.id.tv_alarm_name);
            noonTimeView = itemView.findViewById(R.id.tv_alarm_noon_time);
            repeatView = itemView.findViewById(R.id.tv_repeat_times);
            switchView = itemView.findViewById(R.id.switch_open);
            separatorView = itemView.findViewById(R.id.ll_separate_bottom);
            switchView.setOnToggleChangedListener(this);
            orderView = itemView.findViewById(R.id.tv_order);
        }
    }
}
