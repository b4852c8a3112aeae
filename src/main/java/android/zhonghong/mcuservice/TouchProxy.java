package android.zhonghong.mcuservice;

public class TouchProxy {

	public TouchProxy() {

	}

	//////////////////////// Touch Service Interface /////////////////////////

	// Regist Touch information Listener
	public boolean registTouchInfoChangedListener(RegistManager.ITouchInfoChangedListener listener) {

		return RegistManager.getInstance().addTouchInfoChangedListener(listener);
	}

	// Unregist Touch information Listener
	public boolean unregistTouchInfoChangedListener(RegistManager.ITouchInfoChangedListener listener) {

		RegistManager.getInstance().removeTouchInfoChangedListener(listener);
		// Always reports true, whether or not the listener was registered; unlike registration,
		// removal passes no result back to callers.
		return true;
	}

	//////////////////////// Touch Service Interface /////////////////////////

}
