/*
 * Base fragment for a saved-place list with three panels, exactly one visible at a time: loading,
 * list or empty. onCreateView binds the views and lets the subclass style the empty panel.
 * onActivityCreated then calls showLoading, which subclasses override to fetch rows and hand them
 * to showResults. setViewState chooses the visible panel from the item count. Listeners given to
 * the setters are read when subclasses call showResults, so they must be set before
 * onActivityCreated.
 */
package app.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import listeners.AdapterCallback;
import listeners.SelectionListener;
import app.places.ui.FavoritesAdapter;
import pe.com.renlerel.bean.BeanFavorito;

@SuppressLint("ValidFragment")
public class SearchResultsFragment extends Fragment {
    private View mainLayout;
    private Context context;
    private RecyclerView recyclerView;
    public FavoritesAdapter adapter;
    private AdapterCallback listener;
    private SelectionListener secondaryListener;
    private View emptyLayout;
    public ImageView emptyImage;
    private View loadingLayout;
    public TextView emptyText;

    public AdapterCallback getListener() {
        return listener;
    }

    public SelectionListener getSecondaryListener() {
        return secondaryListener;
    }

    public void showLoading(){
        setViewState(true,0);
    }

    /**
     * For example, (true, any size) shows only loading and (false, 3) shows only the list. (false,
     * 0) shows only the empty panel and returns early so the last line does not hide it again.
     */
    public void setViewState(boolean loading,int size) {
        if(loading){
            loadingLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }else{
            loadingLayout.setVisibility(View.GONE);
            if(size>0){
                mainLayout.setVisibility(View.VISIBLE);
            }else{
                mainLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * This needs an adapter, which exists only after showResults received a non-empty list.
     * Recounting after the removal makes deleting the last row switch to the empty panel.
     */
    public void removeItem(int index){
        adapter.removeItem(index);
        int size = adapter.getItemCount();
        setViewState(false,size);
    }

    public void showResults(FavoritesAdapter.FavoritesMode mode, ArrayList<BeanFavorito> list, SelectionListener secondaryListener, AdapterCallback listener){
        // An empty list creates no adapter, so the RecyclerView keeps any earlier adapter but
        // stays hidden, because size 0 selects the empty panel.
        int size = list.size();
        if(size>0){
            this.adapter = new FavoritesAdapter(mode,list,context, secondaryListener, listener);
            this.recyclerView.setAdapter(adapter);
        }
        setViewState(false,size);
    }

    /**
     * Hook for subclasses. It is called from onCreateView after emptyImage and emptyText are
     * bound, so overrides may use them.
     */
    public void onEmptyState(){

    }

    public void setListener(AdapterCallback listener) {
        this.listener = listener;
    }

    public void setSecondaryListener(SelectionListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so every layout setViewState touches has already been
        // found.
        showLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search,container,false);
        // Kept so showResults can pass it to each new FavoritesAdapter.
        context = getActivity();

        emptyLayout = contentView.findViewById(R.id.layout_empty);
        loadingLayout = contentView.findViewById(R.id.layout_loading);
        mainLayout = contentView.findViewById(R.id.layout_main);

        recyclerView = contentView.findViewById(R.id.afm_listFavoritos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        emptyImage = contentView.findViewById(R.id.layout_empty_image);
        emptyText = contentView.findViewById(R.id.layout_empty_text);

        // Called only after both empty-panel views are assigned above, since overrides set their
        // image and text.
        onEmptyState();
        return contentView;
    }
}
