package galmevel.ishipinsdk.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galmevel.manager.CollectionManager;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectionActivityTest {

    @Test
    public void listsTheCollectedVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoItem item = new VideoItem(31);
        item.setName("Collected film");
        item.setType(80);
        item.setUrl("http://127.0.0.1:18080/media/film.mp4");
        CollectionManager.getInstance(app).addOneCollection(item);

        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ResourceIdResolver ids = ResourceIdResolver.getInstance(activity);
        ListView list = activity.findViewById(ids.execute("id", "galmevel_collection_lv"));
        // The query runs on the bus's background thread and answers on the main thread.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TextView name = row.findViewById(ids.execute("id", "galmevel_collection_tv_name"));
        assertEquals("Collected film", name.getText().toString());
    }
}
