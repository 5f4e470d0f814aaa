/*
 * Serves as an AppCompat activity base that links a navigation drawer to a toolbar's hamburger
 * icon. setDrawerBurger creates a DrawerToggle for this activity, registers it so it receives
 * drawer open and close events, and then syncs the icon with the drawer's current state. A
 * subclass calls it after its layout supplies the drawer and toolbar.
 */
package com.galbevel.ytlite.utils;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galbevel.ytlite.R;

public class DrawerBurger extends AppCompatActivity{
    /**
     * Both overrides only call super, so the toggle behaves like a plain ActionBarDrawerToggle.
     * They are the place to add reactions to opening or closing.
     */
    class DrawerToggle extends ActionBarDrawerToggle {

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView); }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView); }

        DrawerToggle (Activity activity, DrawerLayout layout, Toolbar toolbar, int openDescription, int closeDescription) {
            super(activity, layout, toolbar, openDescription, closeDescription);
        }

    }

    public void setDrawerBurger(DrawerLayout drawer,Toolbar toolbar){
        // The two string resources are the accessibility descriptions announced for the open and
        // close actions.
        DrawerToggle toggle = new DrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState runs after registration so the icon matches the drawer's current open or
        // closed state.
        toggle.syncState();
    }

}
