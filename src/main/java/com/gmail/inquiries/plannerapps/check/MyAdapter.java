/*
 * Shows ListName items as list rows. It uses DiffUtil to match old and new rows by id and to
 * rebind only rows whose name, checked state, color or reminder changed. Each row takes its
 * background from the item's color, and isBrightColor picks dark or light text, icons and checkbox
 * tint to match. Check-box and options clicks go out through two listener interfaces, which must
 * be set with their setters before the first click on a row.
 */
package com.gmail.inquiries.plannerapps.check;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.inquiries.plannerapps.check.Database.ListName;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public class MyAdapter extends ListAdapter<ListName, MyAdapter.RowHolder> {

    private static final DiffUtil.ItemCallback<ListName> DIFF_CALLBACK = new DiffUtil.ItemCallback<ListName>() {
        @Override
        public boolean areItemsTheSame(@NonNull ListName oldItem, @NonNull ListName newItem) {
            // Equal ids mean the same stored item, so an edit is shown as a change to that row
            // rather than a removal and insertion.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull ListName oldItem, @NonNull ListName newItem) {
            // Everything a row shows is compared, so a change in any of it rebinds the row.
            return oldItem.getName().equals(newItem.getName()) && oldItem.isChecked() == newItem.isChecked()
                    && oldItem.getColor() == newItem.getColor() && Objects.equals(oldItem.getRemindAt(), newItem.getRemindAt());
        }
    };
    /**
     * The pattern gives hour, minutes, AM/PM marker, short weekday, short month and day, in the
     * device's locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a EEE, MMM d", Locale.getDefault());
    private final Context context;
    private CallChecklistListener callChecklistListener;
    private CallbackListener listener;

    MyAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
    }

    //Definition of handling onChecked-Cancel of checkbox.
    public interface CallChecklistListener {
        void CallChecklist(ListName item);
    }

    /**
     * Uses a weighted perceived brightness, sqrt(0.241 r² + 0.691 g² + 0.068 b²), truncated to an
     * int; above 100 counts as bright. Example: pure red gives sqrt(0.241·65025) ≈ 125, which is
     * bright, and pure blue gives sqrt(0.068·65025) ≈ 66, which is dark. A transparent color is
     * treated as bright, so it gets dark text.
     */
    public static boolean isBrightColor(int color) {
        if (Color.TRANSPARENT == color) {
            return true;
        }

        boolean rtnValue = false;
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        int brightness = (int) Math.sqrt(rgb[0] * rgb[0] * .241 +
                rgb[1] * rgb[1] * .691 +
                rgb[2] * rgb[2] * .068);
        // Color is bright if brightness is above 100.
        if (brightness > 100) {
            rtnValue = true;
        }
        return rtnValue;
    }

    /**
     * Sets the listener for check-box clicks, which receives the clicked item.
     */
    void setOnItemClickListener(CallChecklistListener listener) {
        this.callChecklistListener = listener;
    }

    //Definition of handling callback-function of edit imageView.
    public interface CallbackListener {
        void Callback(ListName item, View view, int contextPosition);
    }

    /**
     * Sets the listener for options-icon clicks, which receives the item, the clicked view and the
     * row position.
     */
    void setOnItemClickedListener(CallbackListener callbackListener) {
        this.listener = callbackListener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        return new RowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Holders are recycled, so every visual property is set on each bind; none of them can be
        // left over from the previous item.
        ListName item = getItem(position);
        holder.tv.setText(item.getName());
        holder.checkBox.setChecked(item.isChecked());

        if (item.isChecked()) {
            // ORs the strike-through flag onto the current flags.
            holder.tv.setPaintFlags(holder.tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Replaces the whole flag set, which clears the strike-through a recycled row may
            // still carry.
            holder.tv.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        }
        if (item.getRemindAt() != null) {
            holder.dates.setVisibility(View.VISIBLE);
            holder.dates.setText(dateFormat.format(item.getRemindAt()));
        } else {
            // GONE rather than INVISIBLE, so a row without a reminder takes no space for the date.
            holder.dates.setVisibility(View.GONE);
        }
        holder.itemView.setBackgroundColor(item.getColor());

        // The same brightness test drives the text, checkbox tint, options icon and date colors
        // below, keeping them readable on the row's background.
        holder.tv.setTextColor(isBrightColor(item.getColor()) ? context.getResources().getColor(R.color.black) : context.getResources().getColor(R.color.white));

        CompoundButtonCompat.setButtonTintList(holder.checkBox, ColorStateList.valueOf(isBrightColor(item.getColor()) ? context.getResources().getColor(R.color.lightColor) : context.getResources().getColor(R.color.lightColorLight)));

        holder.options.setImageDrawable(isBrightColor(item.getColor()) ? context.getResources().getDrawable(R.drawable.ic_more) : context.getResources().getDrawable(R.drawable.ic_more_light));

        holder.dates.setTextColor(isBrightColor(item.getColor()) ? context.getResources().getColor(R.color.darkGray) : context.getResources().getColor(R.color.white));
    }

    /**
     * It is an inner class so its click handlers can call the adapter's getItem and reach its
     * listener fields.
     */
    class RowHolder extends RecyclerView.ViewHolder {

        TextView tv;
        TextView dates;
        CheckBox checkBox;
        ImageView options;

        RowHolder(View itemView) {
            super(itemView);
            // Initialize row views.
            tv = itemView.findViewById(R.id.check_textView);
            dates = itemView.findViewById(R.id.date_reminder);
            checkBox = itemView.findViewById(R.id.check_Box);
            options = itemView.findViewById(R.id.options_image_view);

            // On clicking checkBox toggle the text strike-through.
            checkBox.setOnClickListener(v -> {
                // A row that is being removed has no position and no item any more.
                if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The strike-through is flipped at once, based on the item's stored state before
                // the click. The item is passed to the listener with that old checked value, which
                // the listener sees before any update.
                ListName note = getItem(getBindingAdapterPosition());
                if (note.isChecked()) {
                    tv.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
                } else {
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                callChecklistListener.CallChecklist(note);
            });
            // Callback when clicking on edit.
            options.setOnClickListener(v -> {
                // The position is checked first, because a row being animated out reports
                // NO_POSITION and has no item to pass.
                if (getBindingAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.Callback(getItem(getBindingAdapterPosition()), v, getBindingAdapterPosition());
            });
        }
    }
}
