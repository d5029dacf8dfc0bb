/*
 * Shows the locations in a RecyclerView, adds one extra 'create new' row after them, and tracks a
 * single checked row. getItemViewType picks the row type from its position. Each holder's click
 * toggles the shared checkedPosition and refreshes the row checked before, and bind shows the
 * check mark only on the checked position. Clicks are reported to an optional LocationListener: a
 * location row passes its name and id, and the extra row calls onCreateNewClick.
 */
package com.privelor.aurasecure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privelor.aurasecure.R;
import com.privelor.aurasecure.models.LocationDetails;

import java.util.ArrayList;

// Lists the locations followed by a trailing 'CREATE NEW' item
public class LocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LOCATION = 0;
    private static final int VIEW_TYPE_CREATE_NEW = 1;
    private static final String TAG = "LocationsAdapter";
    /**
     * Holds the caller's list object itself rather than a copy, so later changes the caller makes
     * appear once the adapter is notified.
     */
    ArrayList<LocationDetails> locationList;

    Context context;
    /**
     * checkedPosition is the adapter position whose check mark is visible, or -1 when no row is
     * checked; both holder types read and write it.
     */
    private int checkedPosition = -1,selectedPosition = -1;
    LocationListener locationListener;

    public LocationsAdapter(Context context,ArrayList<LocationDetails> locationList){
        this.context = context;
        this.locationList = locationList;
    }

    public void setLocationListener(LocationListener listener){
        this.locationListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Log.i(TAG, "getItemViewType: pos "+position);
        // Positions below the list size are locations, and the one just past the end is the create
        // row. With 3 locations, positions 0 to 2 are locations and position 3 is the create row.
        return position < locationList.size() ? VIEW_TYPE_LOCATION : VIEW_TYPE_CREATE_NEW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_CREATE_NEW) {
            View view = inflater.inflate(R.layout.item_create_new_location, parent, false);
            return new CreateNewViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOCATION) {
            View view = inflater.inflate(R.layout.item_location_list, parent, false);
            return new MyViewHolder(view);
        } else {
            // Only the two view types returned by getItemViewType reach this method.
            throw new IllegalArgumentException("Invalid view type");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // With an empty list nothing is bound here, and the create row stands alone.
            if (locationList.size()>0){
                ((MyViewHolder) holder).bind(holder.getBindingAdapterPosition());
                Log.i(TAG, "onBindViewHolder: "+locationList.get(holder.getBindingAdapterPosition()));
            }

        } else if (holder instanceof CreateNewViewHolder) {
            ((CreateNewViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields a count of 1.
        return locationList.size() + 1; // +1 for the 'CREATE NEW' item
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView location_names;
        ImageView imageView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            location_names = itemView.findViewById(R.id.location_name);
            imageView = itemView.findViewById(R.id.itemCheckBox);

            // Tapping an unchecked row shows its mark, rebinds the previously checked row so that
            // its mark is hidden, and records the new position. Tapping the checked row again
            // hides its mark and resets checkedPosition to -1. Example: row 2 is checked and row 0
            // is tapped, so row 2 is rebound without a mark and checkedPosition becomes 0.
            itemView.setOnClickListener(v -> {
                imageView.setVisibility(View.VISIBLE);
                Log.i(TAG, "onClick: ");
                if (checkedPosition != getBindingAdapterPosition()){
                    notifyItemChanged(checkedPosition);
                    checkedPosition = getBindingAdapterPosition();
                }else {
                    imageView.setVisibility(View.GONE);
                    checkedPosition = -1;
                }
                // The listener is told on every tap, including a tap that unchecks the row.
                if (locationListener != null){
                    locationListener.locationList(locationList.get(getBindingAdapterPosition()).getLocation_name(),locationList.get(getBindingAdapterPosition()).getLocation_id());
                }
            });
        }

        /**
         * The mark is visible only when checkedPosition equals this holder's current position. A
         * value of -1 hides it everywhere, so a recycled view never keeps an earlier row's mark.
         */
        void bind(int position) {
          Log.i(TAG, "bind: MyViewHolder-- is Selected ");
            try {
                location_names.setText(locationList.get(position).getLocation_name());
                if (checkedPosition == -1) {
                    imageView.setVisibility(View.GONE);
                } else {
                    if (checkedPosition != getBindingAdapterPosition()) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }

            }catch (IndexOutOfBoundsException e){
                // Errors while binding are printed and swallowed, so the row may stay partly bound
                // instead of stopping the list.
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }


        }
    }

    public class CreateNewViewHolder extends RecyclerView.ViewHolder {
        private TextView createNewTextView;
        private ImageView imageView;

        public CreateNewViewHolder(@NonNull View itemView) {
            super(itemView);

            createNewTextView = itemView.findViewById(R.id.createNewTextView);
            imageView = itemView.findViewById(R.id.itemCheckBox);
            // Uses the same toggle as a location row on the shared checkedPosition, so checking
            // this row and checking a location replace each other. The listener gets
            // onCreateNewClick instead of a name and id.
            itemView.setOnClickListener(v -> {
                imageView.setVisibility(View.VISIBLE);
                Log.i(TAG, "onClick: ");
                if (checkedPosition != getBindingAdapterPosition()){
                    notifyItemChanged(checkedPosition);
                    checkedPosition = getBindingAdapterPosition();
                }else {
                    imageView.setVisibility(View.GONE);
                    checkedPosition = -1;
                }
                if (locationListener != null){
                    locationListener.onCreateNewClick();
                }
            });
        }

        void bind() {
            // Uses the same visibility rule as a location row's bind: the mark shows only on the
            // checked position.
            if (checkedPosition == -1) {
                imageView.setVisibility(View.GONE);
            } else {
                if (checkedPosition != getBindingAdapterPosition()) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }




    /**
     * Receives row taps from the adapter once it is set through setLocationListener; taps are
     * ignored while no listener is set.
     */
    public interface LocationListener{
        void locationList(String locationName,String locationId);

        void onCreateNewClick();
    }
}
