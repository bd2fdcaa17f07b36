/*
 * Runs on the fragment's handler after DevInfoLoader finishes and chooses the talk path. On result
 * 0 it reads the version the loader wrote into DevInfo, then either starts legacy talk or queries
 * the ability level. Any other code shows a failure toast and resets the controls. Both paths
 * dismiss the loading dialog.
 */
package app.event.ui;

import com.talneto.data.ToastUtil;
import com.ts.cctv.viewer.R;

import app.player.core.log.Logger;

class DevVersionHandler implements Runnable {
    final DevInfoLoader loader;
    final int result;

    DevVersionHandler(DevInfoLoader loader, int result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public void run() {
        if (result == 0) {
            loader.fragment.loadingDialog.dismiss();
            Logger.debug("devVersion: " + loader.devInfo.usDevVerNo);
            // Example: version 535 takes the legacy branch, while 536 goes to loadDevAbilityLevel.
            if (loader.devInfo.usDevVerNo < 536) {
                //不弹出请求框
                loader.fragment.legacyProtocol = true;
                loader.fragment.playLayout.startLegacyTalk();
            } else {
                loader.fragment.legacyProtocol = false;
                loader.fragment.loadDevAbilityLevel();
            }
        } else {
            loader.fragment.loadingDialog.dismiss();
            ToastUtil.show(loader.fragment.getActivity(), R.string.get_xrs1108dev_version_failed);
            loader.fragment.resetPlayControls();
        }
    }
}
