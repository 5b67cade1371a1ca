/*
 * Lists the destinations of a booking from a list of point beans and leaves out the list's first
 * entry. Row p shows the title-cased address of entry p + 1. Its label numbers the destination, or
 * marks it as the final destination when it is the last row.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import app.config.StringUtils;
import pe.com.renlerel.bean.BeanPunto;

public class DestinationsAdapter extends RecyclerView.Adapter {

    private List<BeanPunto> points;
    private Context context;

    public int selectedPosition = 0;
    private boolean finished = false;

    public DestinationsAdapter(List<BeanPunto> points, Context context) {
        this.points = points;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // There is one row per point after the first, so a list of 4 points produces 3 rows.
        return points.size() - 1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DestinationViewHolder viewHolder = (DestinationViewHolder) holder;
        // The offset of one skips the first point and matches the count reported by getItemCount.
        BeanPunto point = points.get(position + 1);
        int pos = position +1;
        int x = points.size()-2;
        int y = points.size()-2;
        // points.size() - 2 is the last row's position. With 4 points, positions 0 and 1 read
        // "Destino 1" and "Destino 2", and position 2 reads "Destino Final".
        if (y == position) {
         viewHolder.numeroDestinoText.setText("Destino Final");
        } else {
            viewHolder.numeroDestinoText.setText("Destino " + pos);
        }
        viewHolder.destinoText.setText(StringUtils.toTitleCase(point.getDireccion()));
        Log.e("ultima posicion", String.valueOf(x)+ "Y"+ y+"yyy"+position+"=="+x);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_destinos_reserva_registrada, parent, false);
        return new DestinationsAdapter.DestinationViewHolder(view);
    }

    public void setFinished() {
        finished = true;
    }

    // <editor-fold defaultstate="collapsed" desc="DestinationViewHolder class">

    private class DestinationViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView numeroDestinoText;
        public AppCompatTextView destinoText;


        /**
         * The label and address views are looked up once here, so each bind only sets text.
         */
        public DestinationViewHolder(@NonNull View itemView) {
            super(itemView);
            numeroDestinoText = itemView.findViewById(R.id.act_detviaj_txv_numeroDestino);
            destinoText = itemView.findViewById(R.id.act_detviaj_txv_destinoreserva);
        }

    }

    // </editor-fold>
}
