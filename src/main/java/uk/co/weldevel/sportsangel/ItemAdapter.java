/*
 * Gives the grid one cell per map in the list it holds: each cell shows the map's "title" and
 * fetches the bitmap at its "icon" URL on AsyncTask's shared thread pool. getView reuses a
 * recycled cell when the grid offers one and stores the requested icon URL in the ImageView's tag.
 * IconLoadTask reads that tag again on the main thread before it shows its bitmap, so a late
 * result meant for a cell now bound to another item is dropped.
 */
package uk.co.weldevel.sportsangel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

// GRID CELLS: EACH ITEM'S TITLE AND ITS ICON LOADED FROM ITS URL
public class ItemAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> items;

    public ItemAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public Object getItem(int position) {
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // grid_item is inflated only when the grid offers no recycled view; a recycled cell still
        // has the last item's title and icon tag, which the lines below overwrite or compare.
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        HashMap<String, String> item = items.get(position);
        ((TextView) cell.findViewById(R.id.title)).setText(item.get("title"));
        ImageView icon = (ImageView) cell.findViewById(R.id.icon);
        String iconUrl = item.get("icon");
        // THE GRID ASKS FOR A CELL AGAIN ON EACH LAYOUT: LOAD ONLY WHEN ITS ICON CHANGES
        if (!TextUtils.equals(iconUrl, (String) icon.getTag())) {
            // Clearing first stops the old item's bitmap from showing while the new one loads; a
            // null URL leaves the cell without an icon, and that null tag then matches the next
            // null URL, so nothing is redone.
            icon.setImageDrawable(null);
            icon.setTag(iconUrl);
            if (iconUrl != null) {
                // The thread pool lets icons load in parallel rather than one by one; no task is
                // ever cancelled, so an old load can still finish, and onPostExecute filters it
                // out.
                new IconLoadTask(icon, iconUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        return cell;
    }

    // ICON TASK: THE CELL KEEPS NO ICON WHEN IT CAN'T BE LOADED, OR WHEN THE CELL HAS MOVED ON TO ANOTHER ITEM
    private static class IconLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView icon;
        private final String iconUrl;

        IconLoadTask(ImageView icon, String iconUrl) {
            this.icon = icon;
            this.iconUrl = iconUrl;
        }

        @Override protected Bitmap doInBackground(Void... params) {
            // Any IOException gives null, including a malformed URL, since MalformedURLException
            // is one; decodeStream also returns null for data it cannot decode.
            try (InputStream in = new URL(iconUrl).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }

        @Override protected void onPostExecute(Bitmap bitmap) {
            // This runs on the main thread, as getView does, so the tag can't change while it is
            // compared.
            if (bitmap != null && iconUrl.equals(icon.getTag())) {
                icon.setImageBitmap(bitmap);
            }
        }
    }
}
