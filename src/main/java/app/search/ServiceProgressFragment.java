/*
 * Screen with no controls that logs the result of a request-code-1 response as JSON.
 */
package app.search;

import android.os.Bundle;
import android.util.Log;

import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseFragment;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;

public class ServiceProgressFragment extends BaseFragment {
	private int expectedState = 1;

	public ServiceProgressFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout id is set before super.onCreate runs, the reverse of the order the list
		// fragments use.
		super.setLayoutResId(R.layout.activity_service_progress);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupControls() {}

	@Override
	protected void onMessageShown(long requestKey) {
		if (this.getModel(requestKey).getRequestCode() == this.expectedState) logServiceBean(requestKey);
	}

	private void logServiceBean(long key) {
		try {
			// A result that is not a BeanGeneric makes this cast throw; the exception is only
			// logged.
			BeanGeneric serviceBean = (BeanGeneric) this.getModel(key).getResult();

			Log.i(this.getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(serviceBean) + "]");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(this.getClass().getSimpleName(), "ERROR.EXCEPTION [" + e.getMessage() + "]");
		}
	}
}
