/*
 * Worker task that ThreadUtils.execute runs from PlayFragment.queryDevVersion. It fills the shared
 * DevInfo for the selected window's device handle, then posts a DevVersionHandler to the
 * fragment's handler with the result code, or with -1 if an exception is thrown. The client is
 * released on every path.
 */
package app.event.ui;

import com.Player.Source.DevInfo;

import player.engine.client.CustomFunctionClient;

class DevInfoLoader implements Runnable {
    final PlayFragment fragment;
    final CustomFunctionClient client;
    final DevInfo devInfo;

    DevInfoLoader(PlayFragment fragment, CustomFunctionClient client, DevInfo devInfo) {
        this.fragment = fragment;
        this.client = client;
        this.devInfo = devInfo;
    }

    @Override
    public void run() {
        try {
            int result = client.getDevInfo(fragment.playLayout.players[fragment.playLayout.selectedIndex].deviceHandle, devInfo);
            // Posted before release. An exception posts a failure instead.
            fragment.handler.post(new DevVersionHandler(this, result));
        } catch (Exception e) {
            e.printStackTrace();
            fragment.handler.post(new DevVersionHandler(this, -1));
        } finally {
            client.release();
        }
    }
}
