/*
 * Lists a trip's points except the first one, numbering each row and labelling the last row as the
 * final destination. Adapter position p maps to destinations[p + 1], so the list must hold at
 * least one point; an empty list makes getItemCount return -1.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.config.StringUtils;

import com.fenlero.client.taxidirectocliente.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanPunto;

public class DestinationAdapter extends RecyclerView.Adapter {

    private ArrayList<BeanPunto> destinations;
    private Context context;
    public int selectedPosition = 0;
    private boolean finalized = false;


    public DestinationAdapter(ArrayList<BeanPunto> destinations, Context context) {
        this.destinations = destinations;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The first point of the list is not shown
        return destinations.size()-1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DestinationHolder messageHolder = (DestinationHolder) holder;
        // The index is shifted by one to skip the first point; with four points, rows 0..2 show
        // points 1..3.
        BeanPunto splitted = destinations.get(position + 1);
        BeanPunto destino ;
        int lastPosition =   destinations.size()-2;

        destino = destinations.get(destinations.size()-2);




        // size-2 is the last adapter position; with four points, row 2 reads "Destino Final" and
        // rows 0 and 1 read "Destino 1" and "Destino 2".
        if(  destinations.size()-2==position){

            messageHolder.numberText.setText(  "Destino Final");
        }else{
            messageHolder.numberText.setText("Destino "+ (position + 1));
        }


        // Uses the shifted point, not destino, so each row shows its own address, converted to
        // title case.
        messageHolder.addressText.setText(StringUtils.toTitleCase(splitted.getDireccion()));

        Log.e("ultima posicion", String.valueOf(lastPosition) +"Y" + (destinations.size()-2)+"yyy"+position+"=="+lastPosition);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destinos_reserva, parent, false);
        return new DestinationHolder(v);
    }

    public void markFinal() {
        finalized = true;
    }

    private class DestinationHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView numberText;
        public AppCompatTextView addressText;



        public DestinationHolder(View itemView) {
            super(itemView);

            numberText = itemView.findViewById(R.id.act_detviaj_txv_numeroDestino);
            addressText = itemView.findViewById(R.id.act_detviaj_txv_destino);


        }


    }
}
