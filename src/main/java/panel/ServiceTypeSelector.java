package panel;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.List;

import app.adapters.DetalleTipoServicioAdapter;
import listeners.SelectionListener;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;
import pe.com.renlerel.bean.tarifav2.BeanTarifaGrupo;

/**
 * Service types of the booking screen: every type of every fare group as a card in the list inside
 * the given view (DetalleTipoServicioAdapter), and the selection the booking reads.
 */
public class ServiceTypeSelector {

    /** Told when "más información" is pressed on a card. */
    public interface UnavailableListener {
        void onMoreInfo(BeanDetalleTipoServicio servicio);
    }

    /** Told when a card that cannot be chosen is pressed. */
    public interface ServiceSelectionListener {
        void onSelected();
    }

    /** Told that a card was chosen, so the request buttons apply again. */
    public interface ButtonsEnabledListener {
        void onEnabledChanged(boolean enabled);
    }

    private final DetalleTipoServicioAdapter adapter;
    /** The fare group of each card, by position. */
    private final List<BeanTarifaGrupo> grupos = new ArrayList<>();
    private SelectionListener selectionListener;
    private ServiceSelectionListener serviceSelectionListener;
    private ButtonsEnabledListener buttonsEnabledListener;
    private int previousIndex;

    /**
     * showExtras turns on the car-seat surcharge of the cards; servicioDet is shared with the
     * adapter, which writes the car-seat total and airport discount into it.
     */
    public ServiceTypeSelector(Context context, View rootView, boolean showExtras, BeanServicioDet servicioDet) {
        adapter = new DetalleTipoServicioAdapter(context, showExtras, servicioDet);
        adapter.setListener(new SelectionListener() {
            @Override
            public void onItemSelected(Object item) {
                if (buttonsEnabledListener != null) {
                    buttonsEnabledListener.onEnabledChanged(true);
                }
                if (selectionListener != null) {
                    selectionListener.onItemSelected(item);
                }
                previousIndex = adapter.getSelectedPosition();
            }
        });
        RecyclerView recycler = rootView.findViewById(R.id.act_new_det_serv_rv_detalle_tipo_servicio);
        recycler.setAdapter(adapter);
    }

    /**
     * Shows the types of all groups in order and selects the card at selectIndex.
     */
    public void setData(List<BeanTarifaGrupo> listTarifaGrupo, int selectIndex) {
        List<BeanDetalleTipoServicio> tipos = new ArrayList<>();
        grupos.clear();
        for (BeanTarifaGrupo grupo : listTarifaGrupo) {
            for (BeanDetalleTipoServicio tipo : grupo.getListTipoVehServicio()) {
                tipos.add(tipo);
                grupos.add(grupo);
            }
        }
        previousIndex = selectIndex;
        adapter.setSelectedPosition(selectIndex);
        adapter.replaceItems(tipos);
    }

    /**
     * A type the client may not book: the selection goes back to the card chosen before, and the
     * ServiceSelectionListener is told as for a card that cannot be chosen.
     */
    public void handleRestrictedService() {
        adapter.setSelectedPosition(previousIndex);
        adapter.notifyDataSetChanged();
        if (serviceSelectionListener != null) {
            serviceSelectionListener.onSelected();
        }
    }

    public BeanDetalleTipoServicio getSelectedTipoServicio() {
        return adapter.getSelectedItem();
    }

    /**
     * The group of the selected card; a new empty group when the selection is outside the list,
     * as getSelectedTipoServicio gives an empty type then.
     */
    public BeanTarifaGrupo getSelectedGrupo() {
        int index = adapter.getSelectedPosition();
        return index < grupos.size() ? grupos.get(index) : new BeanTarifaGrupo();
    }

    public int getSelectedIndex() {
        return adapter.getSelectedPosition();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setServiceSelectionListener(ServiceSelectionListener listener) {
        this.serviceSelectionListener = listener;
        adapter.setSelectionListener(listener);
    }

    public void setUnavailableListener(UnavailableListener listener) {
        adapter.setUnavailableListener(listener);
    }

    public void setButtonsEnabledListener(ButtonsEnabledListener listener) {
        this.buttonsEnabledListener = listener;
    }
}
