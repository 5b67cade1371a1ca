/*
 * Lists saved payment cards, each row showing card number and name. A star is highlighted on the
 * card whose token matches the default payment, but only when that default is a card payment. In
 * delete mode each row shows a delete button in place of the star area. Taps on the star area, the
 * delete button and the whole row go to a ListItemClickListener with codes 1, 2 and 3, each with
 * the card bound to that row. setDefaultPayment redraws every row. setDeleteMode only stores the
 * flag, so rows reflect it at their next bind.
 */
package app.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import listener.ListItemClickListener;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanPagoPredeterminado;
import pe.com.renlerel.bean.payu.BeanCardPaymentInfo;
import ui.BaseViewHolder;

/**
 * deleteMode: forma de renderizar
 * {@link ListItemClickListener}: lsitener para clicks en las tarjetas
 */
public class PaymentCardAdapter extends RecyclerView.Adapter {

    /**
     * Compared against each card during binding; replaced through setDefaultPayment, which rebinds
     * all rows.
     */
    private BeanPagoPredeterminado defaultPayment;
    private ArrayList<BeanCardPaymentInfo> cards;
    private boolean deleteMode;
    private BaseActivity listener;
    public int selected=0;
    private ListItemClickListener callbacks;

    public PaymentCardAdapter(ArrayList<BeanCardPaymentInfo> cards, BaseActivity listener, BeanPagoPredeterminado defaultPayment, ListItemClickListener callbacks) {
        this.cards = cards;
        this.listener = listener;
        this.defaultPayment = defaultPayment;
        this.callbacks = callbacks;
    }

    public void setDefaultPayment(BeanPagoPredeterminado defaultPayment) {
        this.defaultPayment = defaultPayment;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BeanCardPaymentInfo beanCardPaymentInfo = cards.get(position);
        PaymentCardViewHolder cardViewHolder = (PaymentCardViewHolder)holder;

        // A null default payment or a null default token throws here; the exception is logged, the
        // tint step is skipped, and binding goes on with visibility and text.
        try {
            if (defaultPayment.getIdTipoPago() == 7) { // 7: pago con tarjeta

                // equals is called on the default's token, so a null card token simply compares
                // unequal, while a null default token ends in the catch block.
                if (defaultPayment.getIdToken().equals(beanCardPaymentInfo.getIdToken())) { // comparar ids para saber que targa es la predeterminada
                    cardViewHolder.getStarIcon().setTint(R.color.colorPrimary);

                } else {
                    // Non-matching rows are reset in both branches because a recycled holder may
                    // still carry the highlight from a previous card.
                    cardViewHolder.getStarIcon().setTint(R.color.colorBackground);

                }
            } else {
                cardViewHolder.getStarIcon().setTint(R.color.colorBackground);

            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "beanPagoPredeterminado no valido: " + e.getMessage());
        }

        // Both views are set in each branch so a recycled holder never shows the delete button and
        // the star area together, or neither.
        if (deleteMode) {
            cardViewHolder.getDeleteButton().setVisibility(View.VISIBLE);
            cardViewHolder.getStarLayout().setVisibility(View.GONE);
        } else {
            cardViewHolder.getDeleteButton().setVisibility(View.GONE);
            cardViewHolder.getStarLayout().setVisibility(View.VISIBLE);

        }


        cardViewHolder.numberText.setText(beanCardPaymentInfo.getNroTarjeta());
        cardViewHolder.nameText.setText(beanCardPaymentInfo.getNombreTarjeta());

        // The click listeners are created once per holder, so they read this field to report the
        // card bound now rather than the one bound when the holder was made.
        cardViewHolder.card = beanCardPaymentInfo;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_metodo_pago, parent, false);
        return new PaymentCardViewHolder(view);
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * Declared as an inner class so its click handlers can reach the adapter's callbacks field.
     */
    private class PaymentCardViewHolder extends BaseViewHolder {
        public TextView numberText;
        public BeanCardPaymentInfo card;
        public TextView nameText;
        private SDImageViewCompat starIcon;
        private LinearLayout starLayout;
        private CardView deleteButton;

        public PaymentCardViewHolder(@NonNull View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.item_mp_numero);
            nameText = itemView.findViewById(R.id.item_mp_name);
            starIcon = itemView.findViewById(R.id.item_mp_star);
            starLayout = itemView.findViewById(R.id.item_lyt_mp_star);
            deleteButton = itemView.findViewById(R.id.item_mp_delet);

            // Registered once in the constructor; the handler passes code 1 and the holder's
            // current card.
            starLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 1: marcar como predeterminada
                    callbacks.onItemClick(1, card);

                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 2: eliminar
                    callbacks.onItemClick(2, card);

                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 3: click en la tarjeta
                    callbacks.onItemClick(3, card);
                }
            });
        }

        public CardView getDeleteButton() {
            return deleteButton;
        }

        public LinearLayout getStarLayout() {
            return starLayout;
        }

        public SDImageViewCompat getStarIcon() {
            return starIcon;
        }

    }
}
