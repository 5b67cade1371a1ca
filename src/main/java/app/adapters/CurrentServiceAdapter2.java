/*
 * Lists in-progress trips, one card each with driver, vehicle, route, date and time, status,
 * service type and payment. onCreateViewHolder stores the parent's context in the shared context
 * field. onBindViewHolder needs that field for the server lookup, the Glide photo load, the date
 * formatting and the code-to-text lookups, so binding relies on a holder having been created
 * first. Each driver photo address is built per row from the configured server, the photo-download
 * endpoint and the driver id. A row click passes the bound service to the SelectionListener and
 * then records its position.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenlero.client.taxidirectocliente.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import listeners.SelectionListener;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.DateFormatter;
import app.config.StringUtils;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import api.ApiUrls;
import ti.StatusFormatter;

public class CurrentServiceAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; setServices only swaps the reference and sends no change
     * notice, so callers must refresh the list themselves.
     */
    private List<BeanServicioEnCurso> services;
    public SelectionListener listener;
    public Context context;
    private int selectedPosition;
    private String photoUrl;

    public CurrentServiceAdapter2(List<BeanServicioEnCurso> services, SelectionListener listener,String url){
    Log.e(getClass().getSimpleName(), "<urlPhoto>: "+url);
        setServices(services);
        this.listener = listener;
        this.photoUrl = url;
    }

    @Override
    public int getItemCount() {
        return getServices().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BeanServicioEnCurso service = getServices().get(position);
        CurrentServiceViewHolder viewHolder = (CurrentServiceViewHolder) holder;

        // Origin, colour, vehicle type, name and plate are upper-cased, and the destination is
        // title-cased with a space as the word separator. Each of these bean fields must be
        // non-null, because toUpperCase on a null reference throws.
        viewHolder.originView.setText(service.getDirOrigen().toUpperCase());
        viewHolder.destinationView.setText(StringUtils.toLowerTitleCase(service.getDirDestino(), ' '));
        viewHolder.colorView.setText(service.getColor().toUpperCase());

        viewHolder.vehicleView.setText(service.getTipovehiculo().toUpperCase());
        // Concatenating with an empty string turns the rating into text, whatever its numeric
        // type.
        viewHolder.ratingView.setText(service.getRating()+"");
        viewHolder.nameView.setText(service.getNombreCompleto().toUpperCase());


        // The server base address is read on every bind, using the AppConfig.SERVER key.
        String serverUrl = AppHelper.getServerUrlByKey(context, AppConfig.SERVER);

        String urlPhotoDriver = ApiUrls.buildUrl(ApiUrls.ApiEndpoint.DESCARGARFOTOCONDUCTOR, serverUrl);

        // Photo address = endpoint URL + driver id + ".jpg". For driver id 42 the text "42.jpg" is
        // appended straight to the endpoint URL with no separator, so that URL must end where an
        // id can follow.
        urlPhotoDriver = urlPhotoDriver + service.getIdConductor() + ".jpg";
        Log.e("URL-FOTO", urlPhotoDriver);
        // The driver placeholder shows while loading and also on any load error, so a missing
        // photo leaves the placeholder rather than an empty circle.
        Glide.with(context).load(urlPhotoDriver)
                .placeholder(R.drawable.vector_driver_holder).error(R.drawable.vector_driver_holder)
                .into(viewHolder.photoView);
                try {
                    // The formatted text must be "date, time": the part before the first comma
                    // becomes the date, and the first five characters of the part after it become
                    // the time. For example, "X, 14:30 h" gives "X" and "14:30".
                    String formattedDateTime = DateFormatter.formatRelativeDateTime(context, service.getDtfechaServicio(), "dd/MM/yyyy HH:mm");
                    String[] dateTimeParts = formattedDateTime.split(",");
                    viewHolder.dateView.setText(dateTimeParts[0].trim()); // Fecha
                    viewHolder.timeView.setText(dateTimeParts[1].trim().substring(0,5)); // Hora
                } catch (Exception ex) {
                    ex.printStackTrace();
                    viewHolder.dateView.setText(DateFormatter.toIsoDate(service.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));
                    viewHolder.timeView.setText(DateFormatter.toTimeOnly(service.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));
                }
        viewHolder.plateView.setText(service.getPlaca().toUpperCase());
        // Status, service type and payment are numeric codes that become display text through
        // context-based lookups.
        viewHolder.statusView.setText(StatusFormatter.format(context, service.getFlagEstado()));
        viewHolder.serviceTypeView.setText(AppHelper.getServiceTypeDescription(context, service.getTipoServicio()));
        viewHolder.paymentView.setText(AppHelper.getPaymentTypeDescription(context, service.getIdTipoPago()));
        // Kept so the click handler reports this row's service without indexing the list.
        viewHolder.service = service;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutInflater) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_servicio_curso, parent, false);
        RecyclerView.ViewHolder viewHolder = new CurrentServiceViewHolder(view);
        // Captured here, because onBindViewHolder uses this field for Glide, the date formatting and the text
        // lookups.
        context = parent.getContext();
        return viewHolder;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public List<BeanServicioEnCurso> getServices() {
        return services;
    }

    public void setServices(List<BeanServicioEnCurso> services) {
        this.services = services;
    }

    private class CurrentServiceViewHolder extends RecyclerView.ViewHolder {

        public TextView colorView;
        public TextView vehicleView;
        public TextView ratingView;
        public TextView nameView;
        public TextView originView;
        public TextView destinationView;
        public TextView dateView;
        public TextView timeView;
        public TextView plateView;
        public TextView statusView;
        public TextView serviceTypeView;
        public TextView paymentView;
        public CircleImageView photoView;
        public BeanServicioEnCurso service;

        public CurrentServiceViewHolder(View itemView) {
            super(itemView);

            colorView = (TextView) itemView.findViewById(R.id.item_servicio_color);
            vehicleView = (TextView) itemView.findViewById(R.id.item_servicio_vehiculo);
            ratingView = (TextView) itemView.findViewById(R.id.item_servicio_rating);
            nameView = (TextView) itemView.findViewById(R.id.item_servicio_nombre);
            originView =  (TextView) itemView.findViewById(R.id.item_servicio_dir_origen);
            destinationView =  (TextView) itemView.findViewById(R.id.item_servicio_dir_destino);
            dateView = (TextView) itemView.findViewById(R.id.item_servicio_fecha);
            photoView = (CircleImageView) itemView.findViewById(R.id.item_servicio_foto);
            plateView = (TextView) itemView.findViewById(R.id.item_servicio_placa);
            statusView = (TextView) itemView.findViewById(R.id.item_servicio_estado_servicio);
            timeView = (TextView) itemView.findViewById(R.id.item_servicio_hora);
            serviceTypeView = (TextView) itemView.findViewById(R.id.item_servicio_tipo_servicio);
            paymentView = (TextView) itemView.findViewById(R.id.item_servicio_tipo_pago);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before the position is stored. getAdapterPosition may
                    // return -1 if the row has no settled position at click time.
                    getOuterAdapter().listener.onItemSelected(service);
                    getOuterAdapter().setSelectedPosition(getAdapterPosition());
                }
            });
        }

        final CurrentServiceAdapter2 getOuterAdapter() {
            return CurrentServiceAdapter2.this;
        }
    }
}
