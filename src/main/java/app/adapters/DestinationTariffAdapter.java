/*
 * Shows one row per tariff amount, each with a destination label and a price made of the app's
 * money label and the amount to two decimals. The last row gets its own style: a "+ " prefix, a
 * distinct color and a plain label. That label names it the last destination when there are three
 * or more tariffs. Earlier rows are drawn in bold black through HTML. The context used for colors
 * is captured when view holders are created and read later while binding.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.text.DecimalFormat;
import java.util.List;

public class DestinationTariffAdapter extends RecyclerView.Adapter {

    private List<Double> tariffs;
    /**
     * Set in onCreateViewHolder from the parent view; onBindViewHolder reads it for colors, so
     * binding relies on a holder having been created first.
     */
    private Context context;

    public DestinationTariffAdapter(List<Double> tariffs) {
        this.tariffs = tariffs;
    }

    @Override
    public int getItemCount() { return tariffs.size(); }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Double tariff = tariffs.get(position);
        DestinationTariffViewHolder destinationTariffViewHolder = (DestinationTariffViewHolder)holder;
        // "#0.00" keeps at least one integer digit and exactly two decimals, so 5.5 becomes "5.50"
        // and 0.456 becomes "0.46"; the money label is then put in front.
        String price = ApplicationClass.getApp().getMoneyLabel() + new DecimalFormat("#0.00").format(tariff);

        if (position == tariffs.size() - 1){ //ultima tarifa

            // With one or two tariffs the last row keeps its number, e.g. size 2 at position 1
            // gives "Tarifa destino 2"; from three tariffs upward it reads as the last
            // destination.
            if (tariffs.size() >= 3)
                destinationTariffViewHolder.destinationText.setText("Tarifa último destino");
            else
                destinationTariffViewHolder.destinationText.setText("Tarifa destino " + (position + 1));
            destinationTariffViewHolder.amountText.setText("+ " + price);
            destinationTariffViewHolder.amountText.setTextColor(context.getColor(R.color.colornuevodiseño));

        }else{
            // Color and text are set in both branches because holders are recycled; a holder that
            // last showed the final row would otherwise keep its color at another position.
            destinationTariffViewHolder.amountText.setTextColor(context.getColor(R.color.md_black_1000));
            destinationTariffViewHolder.amountText.setText(Html.fromHtml("<b>" +  price + "</b>"));
            destinationTariffViewHolder.destinationText.setText(Html.fromHtml("<b>Tarifa destino "  + " " + (position + 1) + "</b>"));
        }



        // Keeps the bound amount on the holder so it matches the row now displayed.
        destinationTariffViewHolder.tariff = tariff;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tarifa_por_destino, parent, false);
        return new DestinationTariffViewHolder(view);
    }

    public class DestinationTariffViewHolder extends RecyclerView.ViewHolder {


        public TextView destinationText;
        public TextView amountText;

        public Double tariff;

        public DestinationTariffViewHolder(View itemView) {

            super(itemView);
            destinationText = itemView.findViewById(R.id.item_tpd_txv_destino);
            amountText = itemView.findViewById(R.id.item_tpd_txv_tarifa);
        }
    }
}
