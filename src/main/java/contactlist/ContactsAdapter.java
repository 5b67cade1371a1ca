/*
 * Shows contact beans in a RecyclerView, one row per contact with its name and phone, and hands
 * the contact of a tapped row to the selection listener. onCreateViewHolder inflates a row and
 * builds its holder with a click handler. onBindViewHolder fills the row's text and records which
 * contact the row now shows, and that handler reads it.
 */
package contactlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import listeners.SelectionListener;
import pe.com.renlerel.bean.contacto.BeanContacto;

/**
 * List of contacts, each row with its name and phone. The tapped contact is passed to the
 * listener.
 */
public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BeanContacto> items;
    private SelectionListener listener;

    public ContactsAdapter(List<BeanContacto> items, SelectionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * The adapter keeps a reference to the caller's list, not a copy, and redraws every row, so
     * later edits to that list appear only after another notify call.
     */
    public void setItems(List<BeanContacto> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacto, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder vh = (ContactViewHolder) holder;
        BeanContacto contacto = items.get(position);
        vh.nombre.setText(contacto.getNombre());
        vh.telefono.setText(contacto.getTelefono());
        // The holder's click listener is created only once, in its constructor, so storing the
        // bound contact here makes a reused row report the contact it shows now, not the one from
        // its earlier position.
        vh.contacto = contacto;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nombre;
        TextView telefono;
        /**
         * Set on each bind and read by the click listener.
         */
        BeanContacto contacto;

        ContactViewHolder(View itemView) {
            super(itemView);
            nombre = itemView.findViewById(R.id.item_contacto_txv_nombre);
            telefono = itemView.findViewById(R.id.item_contacto_txv_telefono);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(contacto);
                }
            });
        }
    }
}
