/*
 * Lists preset messages with an icon and a description and highlights the one the user taps. A tap
 * stores its position in selectedPosition, hands the bound message to the listener set through
 * setListener, and rebinds all rows so the highlight moves. onBindViewHolder colors the icon and
 * text by comparing each position with selectedPosition.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import listeners.SelectionListener;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanMaestro;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BeanMaestro> messages;

    private SelectionListener listener;
    /**
     * -1 leaves every row in the plain style until the first tap.
     */
    public int selectedPosition = -1;

    public MessageAdapter(List<BeanMaestro> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageHolder messageHolder = (MessageHolder) holder;
        BeanMaestro message = messages.get(position);

        messageHolder.description.setText(message.getDescription());

        // Both branches set the tint and the text color, so a recycled row drops a highlight it
        // had at another position.
        if (position == selectedPosition) {
            messageHolder.icon.setTint(R.color.colorPrimary);
            messageHolder.description.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            messageHolder.icon.setTint(R.color.md_grey_900);
            messageHolder.description.setTextColor(Color.BLACK);
        }

        messageHolder.message = message;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mensaje_predeterminado, parent, false);
        return new MessageHolder(v);
    }

    /**
     * Needs to be called before the first tap, because the click handler calls listener without
     * checking it.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    private class MessageHolder extends RecyclerView.ViewHolder {

        public SDImageViewCompat icon;
        public TextView description;

        /**
         * Updated on every bind, so a click reports the message this holder currently shows.
         */
        public BeanMaestro message;

        public MessageHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.itm_tsp_imagen);
            description = itemView.findViewById(R.id.itm_tsp_descripcion);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOuter().selectedPosition = getAdapterPosition();
                    listener.onItemSelected(message);
                    notifyDataSetChanged();
                }
            });
        }

        final MessageAdapter getOuter() {
            return MessageAdapter.this;
        }
    }
}
