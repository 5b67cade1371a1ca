/*
 * Shows saved routes. showLoading reads AppDao.getFavoritosRuta on the calling thread and passes
 * the list to showResults in RUTA mode. onEmptyState sets the directions icon and the route empty
 * text.
 */
package app.search;

import com.fenlero.client.taxidirectocliente.R;

import si.AppDao;
import app.places.ui.FavoritesAdapter;

public class RouteFragment extends SearchResultsFragment{
    @Override
    public void showLoading() {
        super.showLoading();
        AppDao appDao = new AppDao(getActivity());
        showResults(FavoritesAdapter.FavoritesMode.RUTA, appDao.getFavoritosRuta(),super.getSecondaryListener(), super.getListener());
    }

    @Override
    public void onEmptyState() {
        emptyImage.setImageResource(R.drawable.vector_ic_directions);
        emptyText.setText(getString(R.string.mp_act_search_place_ruta_empty));
    }
}
