/*
 * Service that hands each bound widget list its own time-table factory, passing the bound intent
 * through.
 */
package com.sellanex.vtsmumbai.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class TimeTableWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TimeTableRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
