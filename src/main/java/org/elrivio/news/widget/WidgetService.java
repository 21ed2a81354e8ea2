/*
 * Hands the widget's list a new WidgetFactory, built on the application context, each time the
 * system asks for one.
 */
package org.elrivio.news.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import factory.WidgetFactory;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetFactory(this.getApplicationContext());
    }

}
