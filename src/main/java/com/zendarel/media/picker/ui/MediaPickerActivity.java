/*
 * Reads the MediaPickerParameter from the intent, falling back to defaults, loads the device's
 * media of that type through MediaUtils, and shows it in a grid. The adapter and the done button
 * share the ticked models in mChecked. Each tap toggles one model, up to max, and refreshes both
 * the cell and the button's count. Done returns mChecked with the request code as RESULT_OK only
 * once at least min are ticked. Back finishes with no result set, which the contract reads as
 * nothing picked.
 */
package com.zendarel.media.picker.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zendarel.media.picker.R;
import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.zendarel.media.picker.utils.MediaUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The picking screen: the device's media of the asked type in spanCount columns. Taps tick up to
 * max items; done returns them once at least min are ticked; back returns nothing.
 */
public class MediaPickerActivity extends AppCompatActivity {
    /**
     * Extra keys shared with MediaPickerContract, which writes PARAMETER and reads RESULT and
     * REQUEST_CODE.
     */
    public static final String PARAMETER = "MediaPickerParameter";
    public static final String RESULT = "MediaPickerResult";
    public static final String REQUEST_CODE = "RequestCode";

    private MediaPickerParameter mParameter;
    /**
     * Keeps models in the order they were ticked, which is the order returned; contains and remove
     * match by path.
     */
    private final ArrayList<MediaModel> mChecked = new ArrayList<>();
    private TextView mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_media);
        mParameter = (MediaPickerParameter) getIntent().getSerializableExtra(PARAMETER);
        // The defaults mean images, exactly one item and three columns.
        if (mParameter == null) mParameter = new MediaPickerParameter();
        if (mParameter.statusThemeDark) QMUIStatusBarHelper.setStatusBarLightMode(this);

        ArrayList<MediaModel> media = MediaUtils.loadMedia(this, mParameter.type);
        findViewById(R.id.picker_empty).setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recycler = findViewById(R.id.picker_recycler);
        // At least one column, so a zero or negative spanCount cannot break the grid.
        recycler.setLayoutManager(new GridLayoutManager(this, Math.max(1, mParameter.spanCount)));
        recycler.setAdapter(new MediaAdapter(media));

        findViewById(R.id.picker_back).setOnClickListener(v -> finish());
        mDone = findViewById(R.id.picker_done);
        mDone.setOnClickListener(v -> {
            // Repeats the min check that refreshDone applies to the button's enabled state.
            if (mChecked.size() < mParameter.min) return;
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT, mChecked)
                    .putExtra(REQUEST_CODE, mParameter.requestCode));
            finish();
        });
        refreshDone();
    }

    private void refreshDone() {
        // With max 9 and two ticked, the label is the done text followed by (2/9).
        mDone.setText(String.format(Locale.CHINA, "%s(%d/%d)", getString(R.string.picker_done), mChecked.size(), mParameter.max));
        mDone.setEnabled(mChecked.size() >= mParameter.min);
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<MediaModel> mList;

        MediaAdapter(ArrayList<MediaModel> list) {
            mList = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item_media, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MediaModel model = mList.get(position);
            TextView name = holder.itemView.findViewById(R.id.picker_item_name);
            name.setText(model.getName());
            // The ticked state is worked out on each bind, so a recycled cell never keeps another
            // item's colours.
            boolean checked = mChecked.contains(model);
            holder.itemView.setBackgroundColor(checked ? Color.parseColor("#FF5C5C") : Color.WHITE);
            name.setTextColor(checked ? Color.WHITE : Color.BLACK);
            holder.itemView.setOnClickListener(v -> {
                // A model is added only below max; once max is reached, a tap on an unticked cell
                // only redraws it.
                if (mChecked.contains(model)) {
                    mChecked.remove(model);
                } else if (mChecked.size() < mParameter.max) {
                    mChecked.add(model);
                }
                // Uses the holder's current position, because the bound position captured above
                // can be stale by the time of the tap.
                notifyItemChanged(holder.getAdapterPosition());
                refreshDone();
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
