/*
 * Shows past trips in a RecyclerView, each with addresses, date, price, payment type, driver
 * photo, rating state and a map preview, plus loading rows for paging. Null list entries become
 * loading rows. A scroll listener set up in the constructor requests the next page once per
 * resetLoading, by the same rule as the flights list. The Context used for formatting and image
 * loading is captured in onCreateViewHolder, so binding depends on a holder having been created
 * first. updateRating changes the rating state of matching trips in place, and the caller must
 * refresh the rows to show it.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.config.AppConfig;
import app.config.AppHelper;
import app.config.DateFormatter;
import app.config.RemoteConfig;
import app.model.TextUtils2;
import listener.LoadMoreListener;
import listeners.SelectionListener;
import payment.PaymentTypeFormatter;
import pe.com.renlerel.bean.BeanHistorialCarreraDet;

public class TripHistoryAdapter2 extends RecyclerView.Adapter {

    private ArrayList<BeanHistorialCarreraDet> trips;

    /**
     * Receives the bound trip on each row tap.
     */
    public SelectionListener itemListener;
    /**
     * Prefix for driver photos. The full URL is this prefix plus the driver id plus ".jpg".
     */
    private String photoBaseUrl;

    private final int itemViewType = 1;
    private final int loadingViewType = 0;

    private LoadMoreListener loadMoreListener;
    private boolean loading;
    private int lastVisible;
    private int firstVisible;
    private int threshold = 2;
    /**
     * Set from the parent in onCreateViewHolder and null until the first holder is created.
     */
    private Context context;

    private class TripViewHolder extends RecyclerView.ViewHolder {
        public TextView originText;
        public TextView destinationText;
        public TextView dateText;
        public TextView priceText;
        public TextView paymentText;
        public TextView unratedText;

        public ImageView mapImage;
        public CircleImageView driverPhoto;
        public RatingBar ratingBar;
        public CardView ratingCard;

        public BeanHistorialCarreraDet trip;

        public TripViewHolder(View itemView) {
            super(itemView);
            originText = (TextView) itemView.findViewById(R.id.item_hs_origen);
            destinationText = (TextView) itemView.findViewById(R.id.item_hs_destino);
            dateText = (TextView) itemView.findViewById(R.id.item_hs_fecha);
            priceText = (TextView) itemView.findViewById(R.id.item_hs_precio);
            mapImage = (ImageView) itemView.findViewById(R.id.item_hs_map);
            driverPhoto = (CircleImageView) itemView.findViewById(R.id.item_hs_icon);
            paymentText = (TextView) itemView.findViewById(R.id.item_hs_tipo_pago);
            ratingBar = (RatingBar) itemView.findViewById(R.id.item_hs_servicio_calificado);
            unratedText = (TextView) itemView.findViewById(R.id.item_hs_sin_calificar);
            ratingCard = (CardView) itemView.findViewById(R.id.item_hs_cv_estrellas);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemSelected(trip);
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

    /**
     * Marks every entry with the same service id as rated and copies its score. No view is
     * notified here.
     */
    public void updateRating(BeanHistorialCarreraDet tripDetail) {
        for (BeanHistorialCarreraDet trip : this.trips) {
            if (trip.getIdServicio() == tripDetail.getIdServicio()) {
                trip.setCalificado(true);
                trip.setRatingServicio(tripDetail.getRatingServicio());
            }
        }
    }

    public void resetLoading() {
        this.loading = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public TripHistoryAdapter2(ArrayList<BeanHistorialCarreraDet> trips, SelectionListener itemListener, String photoBaseUrl, RecyclerView recyclerView) {
        this.trips = trips;
        this.itemListener = itemListener;
        this.photoBaseUrl = photoBaseUrl;
        // Pagination is hooked up only when a LinearLayoutManager is already set, as in the
        // flights list.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    firstVisible = layoutManager.getItemCount();
                    lastVisible = layoutManager.findLastVisibleItemPosition();
                    // With 10 trips loaded, a scroll showing position 8 gives 10 <= 8 + 2 and
                    // requests the next page.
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
        // Kept for onBindViewHolder, which formats text and loads images with this context.
        this.context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_historial_carreras, parent, false);
            holder = new TripViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_historial_carreras_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TripViewHolder) {
            BeanHistorialCarreraDet data = this.trips.get(position);
            // setDefaults runs on each bind, before any getter is read.
            data.setDefaults();
            TripViewHolder tHolder = (TripViewHolder) holder;
            tHolder.originText.setText(data.getDirOrigen());
            tHolder.destinationText.setText(data.getDirDestino());
            tHolder.paymentText.setText(PaymentTypeFormatter.getName(this.context, data.getTipoPago()));
            Log.e("HistorialCarreras", "item.getDtfechaServicio() = " + data.getDtfechaServicio());
            tHolder.dateText.setText(DateFormatter.formatRelativeDateTime(this.context, data.getDtfechaServicio(),
                    "dd/MM/yyyy HH:mm:ss"));
            // The price is the app's money label followed by the total as formatted by TextUtils2
            // with 2 decimals.
            tHolder.priceText.setText(ApplicationClass.getApp().getMoneyLabel().concat(String.valueOf(TextUtils2.formatDouble(data.getTotalServicio(), (int) 2))));
            // Clears the previous image before Glide starts, so a recycled row does not show
            // another driver's photo. The placeholder covers both the wait and a failed load.
            tHolder.driverPhoto.setImageBitmap(null);
            Log.i(getClass().getSimpleName(), "IDSERVICIO:[" + data.getIdServicio() + "] URL DE FOTOGRAFIA CONDUCTOR:[" + photoBaseUrl + data.getIdConductor() + ".jpg]");
            Glide.with(this.context).load(photoBaseUrl + data.getIdConductor() + ".jpg")
                    .placeholder(R.drawable.vector_driver_holder)
                    .error(R.drawable.vector_driver_holder)
                    .into(tHolder.driverPhoto);
            // A remote config switch controls the rating block. When it is off, the whole card is
            // hidden. When it is on, rated trips show stars and unrated trips show the unrated
            // text. The values 8 and 0 are View.GONE and View.VISIBLE.
            if (RemoteConfig.isShowRatingSummary(context)) {
                if (data.isCalificado()) {
                    tHolder.ratingBar.setRating((float) data.getRatingServicio());
                    tHolder.unratedText.setVisibility(8);
                    tHolder.ratingBar.setVisibility(0);
                } else {
                    tHolder.unratedText.setVisibility(0);
                    tHolder.ratingBar.setVisibility(8);
                }
            } else {
                tHolder.ratingCard.setVisibility(8);
            }

            // A failure while building or decoding the URL is only printed, and the map view is
            // left as it was.
            try {
                // Server address plus the preview path with its size placeholders filled in
                String mapUrl = AppHelper.getServerUrlByKey(context, AppConfig.URL_SERVER)
                        + ("" + data.getUrlPreview()).replace("@alto", "237").replace("@ancho", "640");
                // The whole URL is decoded, so percent escapes in the server address or the path,
                // such as %2C, become literal characters before loading.
                String decodedMapUrl = URLDecoder.decode(mapUrl, "UTF-8");
                Log.e("HistorialCarreras", "URL_FOTO_MAPA:[" + decodedMapUrl + "]");
                Glide.with(this.context).load(decodedMapUrl)
                        .placeholder(R.drawable.map_placeholder)
                        .error(R.drawable.map_placeholder)
                        .into(tHolder.mapImage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Stored for the click handler, which passes this object to itemListener.
            tHolder.trip = data;

        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the loading placeholders.
        if(trips.get(position) != null) {
            return itemViewType;
        } else {
            return loadingViewType;
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }
}
