/*
 * Adds the sheet fragment to the manager under tag. Committing with state loss allowed means it
 * does not throw after the activity state was saved, but the add may not survive a restore.
 */
package app.sheet.task;

import androidx.fragment.app.FragmentManager;

import com.baoyz.actionsheet.ActionSheet;

/** Shows the action sheet by adding its fragment to the manager under the tag. */
public class SheetShowTask implements Runnable {
    public final ActionSheet sheet;
    public final FragmentManager manager;
    public final String tag;

    public SheetShowTask(ActionSheet sheet, FragmentManager manager, String tag) {
        this.sheet = sheet;
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void run() {
        manager.beginTransaction().add(sheet, tag).commitAllowingStateLoss();
    }
}
