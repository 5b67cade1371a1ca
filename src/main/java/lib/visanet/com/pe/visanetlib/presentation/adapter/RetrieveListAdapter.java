/*
 * Binds a list of saved cards to rows in a ListView, each row showing the card number, a radio
 * button, a CVV field and a trash icon. The adapter keeps a single selected position, -1 for none,
 * and only that row is checked; its CVV field is shown only when that card requires CVV2. Taps on
 * the trash icon are forwarded to the ListView as item clicks, so the list's click listener
 * receives them too.
 */
package lib.visanet.com.pe.visanetlib.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.presentation.ui.custom.VisaNetInputField;

public class RetrieveListAdapter extends BaseAdapter {

    private Context context;
    private List<CardRetrieve> cardRetrieveList;
    /**
     * -1 matches no position, so no row is checked until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public RetrieveListAdapter(Context context, List<CardRetrieve> cardRetrieveList) {
        this.context = context;
        this.cardRetrieveList = cardRetrieveList;
    }

    @Override
    public int getCount() {
        return cardRetrieveList.size();
    }

    @Override
    public Object getItem(int position) {
        return cardRetrieveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list is reordered.
        return position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final CardRetrieve cardRetrieve = cardRetrieveList.get(position);
        CardViewHolder holder;
        // Views are recycled: the holder built on first inflation is stored in the tag and reused,
        // avoiding repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card, parent, false);
            holder = new CardViewHolder();
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.card_radio);
            holder.cvvField = (VisaNetInputField) convertView.findViewById(R.id.card_cvv);
            holder.numberText = (TextView) convertView.findViewById(R.id.card_number);
            holder.trashButton = (ImageView) convertView.findViewById(R.id.card_trash);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind because a recycled row would otherwise keep the
        // listener for its old position. The cast requires the parent to be a ListView.
        holder.trashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView)parent).performItemClick(view, position, 0L);
            }
        });
        holder.numberText.setText(cardRetrieve.getCardNumber());
        // Both branches set the checked state and the CVV visibility, so a recycled row never
        // keeps state from the card it showed before.
        if (getSelectedIndex() == position) {
            holder.radioButton.setChecked(true);
            if (cardRetrieve.isRequestCVV2()) {
                holder.cvvField.setVisibility(View.VISIBLE);
            } else {
                holder.cvvField.setVisibility(View.GONE);
            }
        } else {
            holder.radioButton.setChecked(false);
            holder.cvvField.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Does not refresh the list itself; rows reflect the new index only when getView runs
        // again.
        this.selectedIndex = selectedIndex;
    }

    static class CardViewHolder {
        RadioButton radioButton;
        VisaNetInputField cvvField;
        TextView numberText;
        ImageView trashButton;
    }
}
