/*
 * Shows up to three discount promotions as cards. onBindViewHolder builds a discount label from
 * the promotion's mode and highlights the first card. The other cards get default styling captured
 * when their holder was created. It also shortens the end date to an expiry line and shows either
 * money counters or trip counters. A card has two click targets: the card reports action 1, and
 * its terms card reports action 2 and records the position. Binding reads the context field that
 * onCreateViewHolder sets.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import app.model.NumberUtils;
import listener.ListItemClickListener;
import pe.com.renlerel.bean.promocion.BeanPromocion;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference as given; only its first three entries ever become rows.
     */
    private ArrayList<BeanPromocion> promotions;
    public ListItemClickListener listener;
    public Context context;
    private int selectedPosition;

    public PromotionAdapter(ArrayList<BeanPromocion> promotions, ListItemClickListener listener) {
        setPromotions(promotions);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: five promotions give 3 rows, two give 2, an empty list
        // gives 0.
        return Math.min(getPromotions().size(), 3);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BeanPromocion promotion = getPromotions().get(position);
        // Every field read below is read only after this call.
        promotion.setDefaults();
        PromotionViewHolder viewHolder = (PromotionViewHolder) holder;

        String amountText;

        // This gray round background is applied only to cards after the first.
        Drawable backgroundDrawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.btn_round_gray);

        // Mode 1 is a fixed amount: the app's money label, then the formatted value V, then " de
        // dcto". Any other mode gives "V% de dcto".
        if(promotion.getI057_ModalidadPromocion() == 1){
            amountText = NumberUtils.formatDecimal(promotion.getValorPromocion());
            amountText = String.format("%s%s", ApplicationClass.getApp().getMoneyLabel(), amountText);
            amountText += " de dcto";
        } else{
            amountText = NumberUtils.formatDecimal(promotion.getValorPromocion());
            amountText += "%";
            amountText += " de dcto";
        }



        // Holders are recycled, so a holder that drew the highlighted first card may later draw
        // another position. For that reason both branches set all three properties (background,
        // code colour, banner visibility). The non-first branch restores the layout defaults
        // captured in the constructor; leaving one out would carry styling from one card to
        // another.
        if(position!=0){
            viewHolder.quantityContainer.setBackground(backgroundDrawable);
            viewHolder.codeView.setTextColor(viewHolder.defaultCodeColors);
            viewHolder.bannerContainer.setVisibility(viewHolder.defaultBannerVisibility);
        }else{
            viewHolder.quantityContainer.setBackground(viewHolder.defaultQuantityBackground);
            // This context is assigned in onCreateViewHolder(). A holder is always created before it is bound, so
            // it is set by this point.
            viewHolder.codeView.setTextColor(ContextCompat.getColor(context, R.color.icononuevomalla));
            viewHolder.bannerContainer.setVisibility(View.VISIBLE);
        }
        // Definir los formatos de entrada y salida
        String fechaInicio = promotion.getFechaInicio();
        String fechaFin = promotion.getFechaFin();
        // Input dates must match "dd/MM/yyyy HH:mm:ss" exactly, or LocalDateTime.parse throws;
        // nothing here catches that, so a malformed date stops the bind. The output drops the
        // seconds and cuts the year to two digits.
        DateTimeFormatter inputFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
        DateTimeFormatter outputFormatter = DateTimeFormatter.ofPattern("dd/MM/yy HH:mm");

        // Convertir fechas de inicio y fin a LocalDateTime
        LocalDateTime fechaInicioLocal = LocalDateTime.parse(fechaInicio, inputFormatter);
        LocalDateTime fechaFinLocal = LocalDateTime.parse(fechaFin, inputFormatter);

        // Formatear fechas en el formato de salida
        String formattedFechaInicio = fechaInicioLocal.format(outputFormatter);
        String formattedFechaFin = fechaFinLocal.format(outputFormatter);

        System.out.println(formattedFechaInicio);

        viewHolder.titleView.setText(amountText);
        // Expiry line = the string resource, a space, then the formatted end date.
        viewHolder.dateView.setText(context.getString(R.string.mp_detalle_vence_el).concat(" ").concat(formattedFechaFin));
        viewHolder.infoView.setText(promotion.getDescripcion());

        // A quantity of 0 hides the counter box; any other value shows it with one of two counter
        // styles.
        if (promotion.getCantidad() == 0){
            viewHolder.quantityContainer.setVisibility(View.GONE);
        }else{
            viewHolder.quantityContainer.setVisibility(View.VISIBLE);
            // When agotarValor is set, both counters are "S/" money amounts: the promotion value
            // and the consumed value. Otherwise they show "N viajes" for the trip count and the
            // consumed count.
            if(promotion.isAgotarValor()){
                viewHolder.quantityView.setText(String.valueOf("S/"+NumberUtils.formatDecimal(promotion.getValorPromocion().doubleValue())));
                viewHolder.consumedView.setText(String.valueOf("S/"+NumberUtils.formatDecimal(promotion.getValorConsumido())));
            }else{
                viewHolder.quantityView.setText(String.valueOf(promotion.getCantidad() + " viajes"));
                viewHolder.consumedView.setText(String.valueOf(promotion.getConsumido()));

            }
        }

        // The promotion code must be non-null, because toUpperCase on null throws.
        viewHolder.codeView.setText(promotion.getCodigo().toUpperCase());
        viewHolder.promotion = promotion;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutInflater) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promocion, parent, false);
        RecyclerView.ViewHolder viewHolder = new PromotionViewHolder(view);
        // Captured here for use by onBindViewHolder(), which reads this field instead of taking the context from
        // the holder.
        context = parent.getContext();
        return viewHolder;
    }

    public ArrayList<BeanPromocion> getPromotions() {
        return promotions;
    }

    public void setPromotions(ArrayList<BeanPromocion> promotions) {
        this.promotions = promotions;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
    private class PromotionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dateView;
        public TextView codeView;
        public View quantityContainer;
        public TextView quantityView;
        public TextView consumedView;
        public TextView infoView;
        public BeanPromocion promotion;
        public View agotarContainer;
        MaterialCardView termsCard;
        public RelativeLayout bannerContainer;
        /**
         * These three defaults are read from the freshly inflated layout before any bind changes
         * it, so they hold the layout's own styling for non-first cards.
         */
        private ColorStateList defaultCodeColors;
        private Drawable defaultQuantityBackground;
        private int defaultBannerVisibility;

        public PromotionViewHolder(View itemView) {
            super(itemView);

            bannerContainer  = itemView.findViewById(R.id.bannerdescuentospend);
            titleView = (TextView) itemView.findViewById(R.id.item_promociones_nombre);
            dateView = (TextView) itemView.findViewById(R.id.item_promociones_fecha);
            codeView = (TextView) itemView.findViewById(R.id.item_promociones_codigo);
            quantityContainer = itemView.findViewById(R.id.item_promociones_view_cantidad);
            quantityView = (TextView) itemView.findViewById(R.id.item_promociones_cantidad);
            consumedView = (TextView) itemView.findViewById(R.id.item_promociones_consumido);
            infoView = (TextView) itemView.findViewById(R.id.item_promociones_info_agotar_valor);
            agotarContainer = itemView.findViewById(R.id.item_promociones_view_agotar_valor);
            termsCard = itemView.findViewById(R.id.item_promociones_terminos_condiciones);
            defaultCodeColors = codeView.getTextColors();
            defaultQuantityBackground = quantityContainer.getBackground();
            defaultBannerVisibility = bannerContainer.getVisibility();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 1: this row's promotion is picked.
                    getOuterAdapter().listener.onItemClick(1, promotion);
                }
            });
            // The terms card reports action 2 with the same promotion and then stores the
            // position; the plain card click stores no position.
            termsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOuterAdapter().listener.onItemClick(2, promotion);
                    getOuterAdapter().setSelectedPosition(getAdapterPosition());
                }
            });
        }

        final PromotionAdapter getOuterAdapter() {
            return PromotionAdapter.this;
        }
    }
}
