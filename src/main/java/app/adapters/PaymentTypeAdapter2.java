/*
 * Lists payment types, each row showing the type's description with the same holder name on every
 * row. The icon is highlighted on the row whose type id equals the default payment's type id. The
 * options area can be hidden on all rows at once. Tapping a row's options area stores its position
 * in selected, passes that row's payment type to the SelectionListener and redraws every row. The
 * tap handler calls the listener directly, so setListener has to be called before any tap. The row
 * layout is the same one the card list inflates.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import listeners.SelectionListener;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanPagoPredeterminado;
import pe.com.renlerel.bean.BeanTipoPago;
import ui.BaseViewHolder;

public class PaymentTypeAdapter2 extends RecyclerView.Adapter {

    private BeanPagoPredeterminado defaultPayment;
    private ArrayList<BeanTipoPago> paymentTypes;
    private BaseActivity activity;
    /**
     * Shown unchanged on every row.
     */
    private String holderName;
    private boolean hideOptions;
    private SelectionListener listener;
    /**
     * Position of the last tapped options area; starts at 0 and is written only by the tap
     * handler.
     */
    public int selected = 0;

    public PaymentTypeAdapter2(@NonNull ArrayList<BeanTipoPago> paymentTypes, BeanPagoPredeterminado defaultPayment, String holderName, BaseActivity activity) {
        this.paymentTypes = paymentTypes;
        this.activity = activity;

        this.holderName = holderName;
        this.defaultPayment = defaultPayment;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setDefaultPayment(BeanPagoPredeterminado defaultPayment) {
        this.defaultPayment = defaultPayment;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return paymentTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BeanTipoPago beanTipoPago = paymentTypes.get(position);
        PaymentTypeViewHolder paymentTypeViewHolder = (PaymentTypeViewHolder) holder;

        // Unlike the card list there is no exception handling here, so defaultPayment must be
        // non-null whenever rows are bound; non-matching rows are reset for recycled holders.
        if (defaultPayment.getIdTipoPago() == beanTipoPago.getIdTipoPago()) {
            paymentTypeViewHolder.getIconView().setTint(R.color.colorPrimary);

        } else {
            paymentTypeViewHolder.getIconView().setTint(R.color.colorBackground);

        }

        // One flag governs every row; setHideOptions rebinds them all so the change shows at once.
        if (hideOptions) {
            paymentTypeViewHolder.getOptionsLayout().setVisibility(View.GONE);
        } else {
            paymentTypeViewHolder.getOptionsLayout().setVisibility(View.VISIBLE);

        }

        paymentTypeViewHolder.descriptionText.setText(beanTipoPago.getDescripcion());
        paymentTypeViewHolder.holderText.setText(holderName);

        paymentTypeViewHolder.paymentType = beanTipoPago;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_metodo_pago, parent, false);
        return new PaymentTypeViewHolder(view);
    }

    public void setHideOptions(boolean hideOptions) {
        this.hideOptions = hideOptions;
        notifyDataSetChanged();
    }

    private class PaymentTypeViewHolder extends BaseViewHolder {
        public TextView descriptionText;
        public BeanTipoPago paymentType;
        public TextView holderText;
        private SDImageViewCompat iconView;
        private LinearLayout optionsLayout;

        public PaymentTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.item_mp_numero);
            holderText = itemView.findViewById(R.id.item_mp_name);
            iconView = itemView.findViewById(R.id.item_mp_star);
            optionsLayout = itemView.findViewById(R.id.item_lyt_mp_star);

            // Registered once per holder; it reads paymentType, which binding keeps current, so it
            // reports the type shown at tap time.
            optionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's
                    // position is pending, and that value would then be stored.
                    selected=getAdapterPosition();
                    listener.onItemSelected(paymentType);
                    notifyDataSetChanged();
                }
            });

        }

        public LinearLayout getOptionsLayout() {
            return optionsLayout;
        }

        public SDImageViewCompat getIconView() {
            return iconView;
        }
    }
}
