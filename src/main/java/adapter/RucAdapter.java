package adapter;

import java.util.List;

import app.adapter.FacturaAdapter;
import listener.ListItemClickListener;
import pe.com.renlerel.bean.contacto.BeanFactura;

/**
 * The RUC rows of the rating screen's receipt sheet: a tap on a row reports action 2 (use it for
 * the factura), the edit button 0; there is no default check here.
 */
public class RucAdapter extends FacturaAdapter {

    public RucAdapter(List<BeanFactura> items, ListItemClickListener listener) {
        super(items, listener);
        pickAction = 2;
        showDefault = false;
    }
}
