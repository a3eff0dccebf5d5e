package com.obsatro.hc.controller.helper;

import com.obsatro.hc.controller.HomeClientScreenLoader;
import com.obsatro.hc.ui.service.CheckBoxLoginService;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>This Class is a helper Class for SelectPreferredMapController</b>
 * <ol>
 * <li>This Class will store all the logic of the SelectPreferredMapController
 * Class.
 * <li>SelectPreferredMapController Class will contain only event handlers.
 * </ol>
 *
 */
public class SelectPreferredMapHelper extends BaseHelper {

	/**
	 * <li>This method is used to handle back button of
	 * SelectPreferredMapController.
	 * 
	 * @param actionContext
	 *            The action Context holds the parameters to be passed.
	 */
	public void backButtonHandler(Map<String, Object> actionContext) {

		// Always resets the busy flag, whatever screen follows.
		CheckBoxLoginService.getInstance().setBusyChangingInProgress(false);
		// The last navigation entry is the screen to go back to. An empty list makes get(-1) throw
		// IndexOutOfBoundsException.
		int size = homeClientGlobalContext.getControllerNavigations().size();

		String redirectScreen = homeClientGlobalContext.getControllerNavigations().get(size - 1);

		// "insertLargerCard" is a key rather than a view path, so it maps to the memory-card view
		// with an empty map.
		if (redirectScreen.equals("insertLargerCard")) {

			homeClientGlobalContext.redirection().formMapForLargerMemoryScreen(new HashMap<>());
			HomeClientScreenLoader.screenNavigation("views/InsertMemoryCard.fxml", actionContext);

		} else {
			HomeClientScreenLoader.screenNavigation(
					homeClientGlobalContext.getControllerNavigations().get(size - 1), actionContext);
		}
		// The entry is popped only after navigation has been started.
		homeClientGlobalContext.getControllerNavigations().remove(size - 1);
	}
}
