/*
 * Builds, on a background thread, nine sample AppModel entries named App 0 through App 8, each
 * with status 4, a size label of 20 MB and the same image link.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;

public class SampleAppLoader extends AsyncTask<Void,Void,ArrayList<AppModel>> {

    @Override
    protected ArrayList<AppModel> doInBackground(Void... voids) {
        ArrayList<AppModel> apps = new ArrayList<>();
        for(int i = 0; i < 9; i++){
            AppModel app = new AppModel();
            app.setName("App " + i);
            app.setStatus(4);
            app.setSize("20 MB");
            app.setLinkImage("http://imageshack.com/a/img922/5905/xvDMqu.png");
            apps.add(app);
        }
        return apps;
    }
}
