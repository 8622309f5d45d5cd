/*
 * Declares the two sides of the interest-choosing screen: the view shows options, loading, success
 * and errors, while the presenter holds the option list, saves the choices and reports whether the
 * selection differs from the loaded one.
 */
package com.dordara.userOperations.favoritesChoosing;

import com.dordara.base.Callback;
import com.dordara.base.ContextBinder;
import com.dordara.entity.selector.SelectableOption;

import java.util.List;

public interface FavoriteChoosingContract {
	interface ChoosingView extends ContextBinder<ChoosingPresenter>{
		void showLoading();

		void showToast(String test);

		void showInterests(List<SelectableOption> data);

		void showMessage(String message);

		void onFollowSuccess(String message, String themeIds);

		void showError(String errorMsg);
	}

	interface ChoosingPresenter extends Callback{
		List<SelectableOption> getInterests();

		void saveChoices();

		boolean isUnchanged();
	}
}
