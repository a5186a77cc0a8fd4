/*
 * Bottom sheet that shows a navigation menu with share and rate actions. Share sends a plain-text
 * message, the share label followed by the app URL string, through a chooser. Rate opens that same
 * URL with ACTION_VIEW when some activity can handle it, and otherwise shows a toast.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasarex.autowallpaper.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

public class NavigationDrawerSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_navigation_drawer,container,false);
        NavigationView navigationView=(NavigationView) v.findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
               switch(menuItem.getItemId())
               {
                   case R.id.action_share:
                       Intent sendIntent = new Intent();
                       sendIntent.setAction(Intent.ACTION_SEND);
                       sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.action_share) + " " + getString(R.string.strAppUrl));
                       sendIntent.setType("text/plain");
                       startActivity(Intent.createChooser(sendIntent, getString(R.string.share_this_app)));
                       // Returning true marks share as handled. Rate breaks out of the switch and,
                       // like any other item, reaches return false, so the menu does not show it
                       // as the selected item.
                       return true;
                   case R.id.action_rate:
                       Intent intent = new Intent(Intent.ACTION_VIEW);
                       intent.setData(Uri.parse(getString(R.string.strAppUrl)));
                       // resolveActivity guards startActivity, which would throw
                       // ActivityNotFoundException when no installed app can open the URL.
                       if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                           startActivity(intent);
                       else
                           Toast.makeText(getActivity(), getString(R.string.strNoApp), Toast.LENGTH_SHORT).show();
                       break;

               }
                return false;
            }
        });
        return v;
    }
}
