package uk.co.dorraren.mydaf.helper;

import android.view.View;
import android.widget.ImageView;

import uk.co.dorraren.mydaf.R;

public class Taskbar {

	// The view may be a screen's container or a tapped icon, so the icons are looked up from the root view
	public void unsetActiveTaskbarIcons(View view) {
		View root = view.getRootView();
		// Every icon gets its plain drawable, so none is left showing as active.
		setIcon(root, R.id.ivTaskBarHome, R.drawable.ic_taskbar_home);
		setIcon(root, R.id.ivTaskBarDealerFinder, R.drawable.ic_taskbar_dealer_finder);
		setIcon(root, R.id.ivTaskBarDafAid, R.drawable.ic_taskbar_dafaid);
		setIcon(root, R.id.ivTaskBarSearch, R.drawable.ic_taskbar_search);
		setIcon(root, R.id.ivTaskBarBasket, R.drawable.ic_taskbar_basket);
	}

	private void setIcon(View root, int iconId, int drawableId) {
		ImageView icon = (ImageView) root.findViewById(iconId);
		// A layout that lacks one of these icons is skipped rather than failing.
		if (icon != null) {
			icon.setImageResource(drawableId);
		}
	}
}
