/*
 * Filters combo items by their name and shows the matches as text rows. The constructor keeps the
 * given list as the adapter's live data and clones it into sourceItems. performFiltering scans
 * that untouched copy, and publishResults swaps the matches into the live list. getView reads the
 * live list by position, and convertResultToString makes an item's name its string form when a
 * result is chosen.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.PageUtils;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanCamposXMLFiltroComboItems;

public class FilteredItemAdapter extends ArrayAdapter<BeanCamposXMLFiltroComboItems> {

    private ArrayList<BeanCamposXMLFiltroComboItems> items;
    private ArrayList<BeanCamposXMLFiltroComboItems> sourceItems;
    private ArrayList<BeanCamposXMLFiltroComboItems> results;
    private int layoutResId;
    private int maxResults;
    /**
     * Matching is a case-insensitive substring test on the name, capped at maxResults; constraint
     * "SAN" with maxResults 3 keeps, in source order, the first three source items whose name
     * contains "san".
     */
    private Filter filter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((BeanCamposXMLFiltroComboItems) resultValue).getNombre();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // With no constraint an empty FilterResults is returned, and its count of 0 makes
            // publishResults leave the list alone.
            if (constraint != null) {
                ArrayList<BeanCamposXMLFiltroComboItems> results = new ArrayList<>();
                for (BeanCamposXMLFiltroComboItems item : sourceItems) {
                    if (item.getNombre().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        results.add(item);
                        if (results.size() >= maxResults) break;
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                filterResults.count = results.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<BeanCamposXMLFiltroComboItems> result = PageUtils.castList(results.values, BeanCamposXMLFiltroComboItems.class);
            // When nothing matches, the previous rows stay on screen instead of the list being
            // emptied.
            if (results.count > 0) {
                // clear and add act on the same list object stored in items, so getView indexes
                // items and sees the filtered rows.
                clear();
                for (BeanCamposXMLFiltroComboItems obj : result) {
                    add(obj);
                }
                notifyDataSetChanged();
            }
        }
    };

    public FilteredItemAdapter(Context context, int layoutResourceId, ArrayList<BeanCamposXMLFiltroComboItems> items, int maxItems) {
        super(context, layoutResourceId, items);
        this.items = items;
        // Cloned so that clearing the live list while publishing never empties the search source.
        this.sourceItems = PageUtils.castList(items.clone(), BeanCamposXMLFiltroComboItems.class);
        this.results = new ArrayList<>();
        this.layoutResId = layoutResourceId;
        this.maxResults = maxItems;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
        }
        BeanCamposXMLFiltroComboItems item = items.get(position);
        if (item != null) {
            TextView textView = convertView.findViewById(R.id.itm_tsh_descripcion);
            if (textView != null) {
                textView.setText(item.getNombre());
            }
        }
        return convertView;
    }
}
