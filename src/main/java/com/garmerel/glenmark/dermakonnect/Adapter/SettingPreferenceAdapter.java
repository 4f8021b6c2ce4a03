/*
 * Shows the app's modules as cards, each with a name and an icon, that the user can reorder by
 * dragging. Binds, the item count and moves all work on the static list
 * ActivitySettingPreference.newList, so a reorder changes that shared list directly. Pressing a
 * card asks the OnStartDragListener to start a drag right away. Tapping a card hands the module's
 * name to the delegate.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmerel.glenmark.dermakonnect.Activity.ActivitySettingPreference;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemTouchHelperAdapter;
import com.garmerel.glenmark.dermakonnect.Interfaces.OnStartDragListener;
import com.garmerel.glenmark.dermakonnect.Interfaces.RecyclerViewItemClickInterface;
import com.garmerel.glenmark.dermakonnect.Model.HeaderModel;
import com.garmerel.glenmark.dermakonnect.R;

import java.util.ArrayList;
import java.util.Collections;

public class SettingPreferenceAdapter extends RecyclerView.Adapter<SettingPreferenceAdapter.MyViewHolder> implements ItemTouchHelperAdapter {
    private Context mContext;
    private ArrayList<HeaderModel.Module> dataModelArrayList = new ArrayList<>();
    private OnStartDragListener mDragStartListener;
    /**
     * The owner must set this before any card is tapped, because the click handler calls it with
     * no null check.
     */
    public RecyclerViewItemClickInterface delegate;
    Activity act;


    public SettingPreferenceAdapter(Context context, Activity act, ArrayList<HeaderModel.Module> dataModelArrayList, OnStartDragListener onStartDragListener) {
        this.mContext = context;
        this.dataModelArrayList = dataModelArrayList;
        this.mDragStartListener = onStartDragListener;
        this.act = act;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.template_setting_preference, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Reads the shared static list, not the constructor's list, so newList must be filled
        // before the adapter is bound.
        final HeaderModel.Module dataModel = ActivitySettingPreference.newList.get(position);
        holder.mId.setText(String.valueOf(dataModel.getModuleName()));

        Glide.with(mContext).load(dataModel.getModulePhoto()).into(holder.icnPref);

        holder.mMainCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delegate.onItemClicked(String.valueOf(dataModel.getModuleName()));
            }
        });

        // The drag starts on ACTION_DOWN, with no long-press delay. Returning false leaves the
        // touch unconsumed, so the click listener still receives the tap.
        holder.mMainCardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // If either index is at or past the end of the list, nothing moves and nothing is
        // notified.
        if (fromPosition < ActivitySettingPreference.newList.size() && toPosition < ActivitySettingPreference.newList.size()) {
            // Adjacent swaps carry the item one step at a time. For example, a move from 1 to 4
            // swaps (1,2), (2,3) and (3,4), so the old item 1 ends at 4 and old items 2 to 4 shift
            // to 1 to 3.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(ActivitySettingPreference.newList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(ActivitySettingPreference.newList, i, i - 1);
                }
            }
            // Called after the list has changed, so the animation matches the new order.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int getItemCount() {
        return ActivitySettingPreference.newList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mId;
        CardView mMainCardView;
        ImageView icnPref;

        public MyViewHolder(View view) {
            super(view);

            mId = view.findViewById(R.id.ids);
            icnPref = view.findViewById(R.id.icon_pref);
            mMainCardView = view.findViewById(R.id.cardView);

        }
    }
}
