/*
 * Shows one text row per promotion string. The constructor stores the list through setPromotions.
 * The setter only keeps the reference and does not notify the adapter, so a replaced list shows
 * once the caller notifies or the view relayouts. The public context field is filled from the
 * parent each time a holder is created.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

public class PromotionAdapter2 extends RecyclerView.Adapter {

    private ArrayList<String> promotions;
    /**
     * Null until the first holder is created; then it holds the parent view's context.
     */
    public Context context;

    public PromotionAdapter2(@NonNull ArrayList<String> promotions) {
        setPromotions(promotions);
    }

    @Override
    public int getItemCount() {
        // Count and binding both go through getPromotions, so they always use the same list
        // reference.
        return getPromotions().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String promotion = getPromotions().get(position);
        PromotionViewHolder promotionViewHolder = (PromotionViewHolder) holder;
        promotionViewHolder.promotionText.setText(promotion);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tc_promociones, parent, false);
        PromotionViewHolder viewHolder = new PromotionViewHolder(view);
        context = parent.getContext();
        return viewHolder;
    }

    public ArrayList<String> getPromotions() {
        return promotions;
    }

    public void setPromotions(ArrayList<String> promotions) {
        this.promotions = promotions;
    }

    private class PromotionViewHolder extends RecyclerView.ViewHolder {

        public TextView promotionText;

        public PromotionViewHolder(@NonNull View itemView) {
            super(itemView);
            promotionText = itemView.findViewById(R.id.item_tcp_texto);
        }
    }
}
