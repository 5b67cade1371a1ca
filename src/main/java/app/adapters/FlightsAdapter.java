/*
 * Shows flight rows in a RecyclerView with a loading row, and asks for more data when the user
 * scrolls near the end. A null entry in the list stands for the loading row: getItemViewType maps
 * it to the loading type, and onCreateViewHolder inflates a progress layout for it. The
 * constructor hooks a scroll listener onto a LinearLayoutManager. That listener calls the
 * LoadMoreListener once, then makes no further calls until resetLoading runs, so the caller must
 * call resetLoading after each page arrives.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import listener.LoadMoreListener;
import pe.com.renlerel.bean.BeanVueloDet;

public class FlightsAdapter extends RecyclerView.Adapter {

    private ArrayList<BeanVueloDet> flights;

    /**
     * Type codes returned by getItemViewType: 1 for non-null rows and 0 for null placeholder rows.
     */
    private final int itemViewType = 1;
    private final int loadingViewType = 0;

    private LoadMoreListener loadMoreListener;
    /**
     * Set when a load is requested and cleared only by resetLoading. While it is true, scrolling
     * requests nothing.
     */
    private boolean loading;
    private int lastVisible;
    /**
     * firstVisible receives the layout manager's total item count on each scroll event, and
     * lastVisible receives the last visible position.
     */
    private int firstVisible;
    /**
     * Distance from the end at which loading starts. With 20 items, showing position 18 gives 20
     * <= 18 + 2 and triggers a load, while position 17 gives 20 <= 19 and does not.
     */
    private int threshold = 2;

    private class FlightViewHolder extends RecyclerView.ViewHolder {
        public ImageView airlineIcon;
        public TextView flightCode;
        public TextView destination;
        public TextView scheduledTime;
        public TextView airline;
        public TextView status;
        public TextView estimatedTime;
        public TextView flightDate;
        public BeanVueloDet flight;

        public FlightViewHolder(View itemView) {
            super(itemView);
            airlineIcon = (ImageView) itemView.findViewById(R.id.item_vuelo_imv_icon);
            flightCode = (TextView) itemView.findViewById(R.id.item_vuelo_txv_vuelo);
            destination = (TextView) itemView.findViewById(R.id.item_vuelo_txv_ciudad);
            scheduledTime = (TextView) itemView.findViewById(R.id.item_vuelo_txv_programada);
            airline = (TextView) itemView.findViewById(R.id.item_vuelo_txv_aerolinea);
            status = (TextView) itemView.findViewById(R.id.item_vuelo_txv_estado);
            estimatedTime = (TextView) itemView.findViewById(R.id.item_vuelo_txv_estimada);
            flightDate = (TextView) itemView.findViewById(R.id.item_vuelo_txv_fecha);
            // Tapping a flight row has no effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public void resetLoading() {
        this.loading = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Pagination is hooked up only when the RecyclerView already has a LinearLayoutManager set
     * before this constructor runs. Otherwise no further page is ever requested.
     */
    public FlightsAdapter(ArrayList<BeanVueloDet> flights, RecyclerView recyclerView) {
        this.flights = flights;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisible = layoutManager.getItemCount();
                    lastVisible = layoutManager.findLastVisibleItemPosition();
                    // The flag is set even when no listener is attached, so a listener added later
                    // still waits for resetLoading.
                    if (!loading && firstVisible <= lastVisible + threshold) {
                        // End has been reached
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the loading layout.
        RecyclerView.ViewHolder holder = null;
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vuelos, parent, false);
            holder = new FlightViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vuelos_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FlightViewHolder) {
            BeanVueloDet data = this.flights.get(position);
            FlightViewHolder fHolder = (FlightViewHolder) holder;
            fHolder.flightDate.setText(data.getFechaprogramada());
            fHolder.flightCode.setText(data.getCodvuelo());
            fHolder.destination.setText(data.getDestino());
            fHolder.scheduledTime.setText(data.getHoraprogramada());
            fHolder.airline.setText(data.getAerolinea());
            fHolder.status.setText(data.getEstado());
            fHolder.airlineIcon.setImageResource(R.drawable.vector_ic_flight);
            fHolder.estimatedTime.setText(data.getHoraestimada());
            // Operation types "L" and "S" tilt the plane icon 225 and 45 degrees. Other codes
            // show the icon unrotated.
            if (data.getTipope().equals("L")) {
                // Rotation is set in every branch, because a recycled holder could otherwise keep
                // the angle of the flight it showed before.
                fHolder.airlineIcon.setRotation(225);
            } else if (data.getTipope().equals("S")) {
                fHolder.airlineIcon.setRotation(45);
            } else {
                fHolder.airlineIcon.setRotation(0);
            }
            fHolder.flight = data;
        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the loading placeholders.
        if (flights.get(position) != null) {
            return itemViewType;
        } else {
            return loadingViewType;
        }
    }

    @Override
    public int getItemCount() {
        // Placeholder nulls are counted too, so a trailing loading row takes up one slot.
        return flights.size();
    }
}
