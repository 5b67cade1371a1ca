/*
 * Draws the stops of a shared trip as a vertical timeline, one row per stop. Each row's look comes
 * from comparing the stop's destination id and state with the destinationId passed in, plus
 * viewType. Row colours come from a per-position list that addColors fills during
 * onCreateViewHolder. clientId, read once from the logged-in client, makes the user's own stop
 * read "Tú". viewType 3 switches the texts to arrival wording. currentCurso is shared state set on
 * every bind and read by getDestinationSuffix, so that method depends on the latest bind.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.List;

import app.config.StringUtils;
import pe.com.renlerel.bean.BeanDetalleServicioCurso;
import ui.BaseViewHolder;

public class ServiceStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's list, which is held by reference, not copied.
     */
    List<BeanDetalleServicioCurso> services = new ArrayList<>();
    BeanDetalleServicioCurso currentCurso;
    Context context;

    int destinationId;
    int viewType;
    int clientId;

    ArrayList<ColorStateList> colors = new ArrayList<>();

    public ServiceStatusAdapter(int destinationId, List<BeanDetalleServicioCurso> services, int viewType) {
        // Read once here, so a change of logged-in client is not seen by an existing adapter.
        this.clientId = ApplicationClass.getApp().refreshClienteUsuario().getIdCliente();
        this.destinationId = destinationId;
        this.services = services;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceStatusViewHolder viewHolder = (ServiceStatusViewHolder) holder;
        // Set before any branch below, because getDestinationSuffix reads this field rather than a
        // parameter.
        currentCurso  = services.get(position);
        // Stops whose id is below destinationId are greyed with the address hidden. The stop whose
        // id equals destinationId, in state 14 or 6, takes the branch below. Every other stop at
        // or after it gets its position's colour and the ETA.
        if(destinationId <= currentCurso.getIdDestino()){
            if((currentCurso.getEstado()==14 && destinationId == currentCurso.getIdDestino()) ||
                    (currentCurso.getEstado() == 6 && destinationId == currentCurso.getIdDestino() )){
                // For that matching stop, the last row (or viewType 3 with a state other than 14)
                // shows the address and a coloured ETA. Otherwise the row shows the picked-up text
                // and the passenger name in grey.
                if(position==services.size()-1 || (viewType == 3 && currentCurso.getEstado() !=14 )){
                    viewHolder.passengerView.setVisibility(View.GONE);
                    viewHolder.pickedUpView.setVisibility(View.GONE);
                    viewHolder.addressView.setVisibility(View.VISIBLE);
                    viewHolder.porLlegarLayout.setVisibility(View.VISIBLE);
                    // colors.get(position) needs more entries than the position. For example, with
                    // 4 stops and viewType not 3, the first holder adds colours 1, 2, 4, 4, 4, so
                    // positions 0 to 3 all resolve. Each later holder appends another set, but
                    // positions only ever index the first set.
                    viewHolder.barView.setBackgroundTintList(colors.get(position));
                    viewHolder.pointLayout.setBackgroundTintList(colors.get(position));
                    viewHolder.timeView.setTextColor(colors.get(position));
                }else{
                    if(viewType == 3 && currentCurso.getEstado() ==14){
                        viewHolder.addressView.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.addressView.setVisibility(View.GONE);
                    }
                    viewHolder.porLlegarLayout.setVisibility(View.GONE);
                    viewHolder.pickedUpView.setVisibility(View.VISIBLE);
                    viewHolder.passengerView.setVisibility(View.VISIBLE);
                    viewHolder.barView.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color. md_black_1000_20));
                    viewHolder.pointLayout.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color. md_black_1000_20));
                }
            }else{
                viewHolder.timeView.setVisibility(View.VISIBLE);
                viewHolder.pickedUpView.setVisibility(View.GONE);
                viewHolder.porLlegarLayout.setVisibility(View.VISIBLE);
                viewHolder.barView.setBackgroundTintList(colors.get(position));
                viewHolder.pointLayout.setBackgroundTintList(colors.get(position));
                viewHolder.timeView.setTextColor(colors.get(position));
            }
        }else{
            viewHolder.addressView.setVisibility(View.GONE);
            viewHolder.barView.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color. md_black_1000_20));
            viewHolder.pointLayout.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color. md_black_1000_20));
        }

        // The user's own stop is labelled "Tú"; any other passenger's name is title-cased.
        if(currentCurso.getIdPasajero() == clientId){
            viewHolder.passengerView.setText("Tú");
        }else{
            viewHolder.passengerView.setText(formatName(currentCurso.getNombrePasajero()));
        }

        // The last row has no connecting bar and no passenger name. Other rows restore the
        // layout's original final text, so a recycled former last row does not keep its suffix.
        if(position==services.size()-1){
            viewHolder.barView.setVisibility(View.GONE);
            viewHolder.passengerView.setVisibility(View.GONE);
            viewHolder.finalView.setText(" de llegar a su destino");
        }else{
            viewHolder.barView.setVisibility(View.VISIBLE);
            viewHolder.finalView.setText(viewHolder.defaultFinalText);
        }

        // In viewType 3 the final text is replaced again, including on the last row, and the
        // passenger name is shown even where the step above hid it.
        if(viewType==3){
            viewHolder.finalView.setText(getDestinationSuffix());
            viewHolder.pickedUpView.setText(context.getString(R.string.ms_llego_destino));
            viewHolder.passengerView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.pickedUpView.setText(context.getString(R.string.ms_esta_auto));
        }

        viewHolder.addressView.setText(formatName(currentCurso.getDireccion()));
        // ETA text is "A " followed by the stop's time value as received.
        viewHolder.timeView.setText("A "+currentCurso.getTiempo());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutInflater) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_servicio_curso_new, parent, false);
        RecyclerView.ViewHolder viewHolder = new ServiceStatusViewHolder(view);
        context = parent.getContext();

        // Runs for every holder created, so colours are appended each time rather than set once.
        addColors(services.size());
        return viewHolder;
    }

    // Colores de las filas, tomados por posición
    private void addColors(int totalServicios) {
        // Outside viewType 3 the list starts with colour 1; in viewType 3, position 0 gets colour
        // 2. Colour 3 is added only when there are more than four stops.
        if(viewType != 3){
            colors.add(ContextCompat.getColorStateList(context, R.color.coloColectivo1));
        }


        colors.add(ContextCompat.getColorStateList(context, R.color.coloColectivo2));
        if (totalServicios > 4) {
            colors.add(ContextCompat.getColorStateList(context, R.color.coloColectivo3));
        }
        colors.add(ContextCompat.getColorStateList(context, R.color.coloColectivo4));
        colors.add(ContextCompat.getColorStateList(context, R.color.coloColectivo4));
        colors.add(ContextCompat.getColorStateList(context, R.color.coloColectivo4));
    }

    /**
     * Gives " de su destino" for another passenger's stop and " de tu destino" for the user's own,
     * based on the stop last bound.
     */
    private String getDestinationSuffix() {
        return currentCurso.getIdPasajero() != clientId
                ? " de su destino"
                : currentCurso.getIdPasajero() == clientId
                ? " de tu destino"
                : "";
    }


    private class ServiceStatusViewHolder extends BaseViewHolder {

        public TextView addressView;
        public TextView passengerView;
        public LinearLayout porLlegarLayout;
        public TextView timeView;
        public View barView;
        public TextView pickedUpView;
        public LinearLayout pointLayout;
        public TextView finalView;
        public CharSequence defaultFinalText;

        public ServiceStatusViewHolder(View itemView) {
            super(itemView);
            addressView = (TextView) itemView.findViewById(R.id.txv_direccion);
            passengerView = (TextView) itemView.findViewById(R.id.txv_pasajero);
            porLlegarLayout = (LinearLayout) itemView.findViewById(R.id.lyt_por_llegar);
            timeView = (TextView) itemView.findViewById(R.id.txv_estado_tiempo);
            barView = (View) itemView.findViewById(R.id.view_barra);
            pickedUpView = (TextView) itemView.findViewById(R.id.txv_estado_recogido);
            pointLayout = (LinearLayout) itemView.findViewById(R.id.lyt_point);
            finalView = (TextView) itemView.findViewById(R.id.text_final);
            // Captured before any bind changes it, so non-last rows can get back the layout's own
            // text.
            defaultFinalText = finalView.getText();
        }
    }

    /**
     * Title-cases passenger names and addresses through StringUtils.toTitleCase.
     */
    public String formatName(String name) {
        String formattedName = StringUtils.toTitleCase(name);
        return formattedName;
    }
}
