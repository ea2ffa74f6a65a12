/*
 * Reads the receivers declared in the installed package's manifest and registers each one at
 * runtime through a delegate. It returns the receivers that registered successfully so that
 * unRegisterReceivers can remove them later. All intent filters of one receiver are merged into a
 * single filter, leaving out actions reported by IWhiteList. Failures come back as null or an
 * empty list, never as a thrown exception.
 */
package net.fenrezo.android.common.receiver.register;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：动态注册Receiver类，可以根据AndroidManifest中配置的广播来创建并通过Application Context注册广播接收器。
 */

public class ReceiverDynamicRegister {

    /**
     * 解析AndroidManifest中配置的广播，自动注册广播接收器。
     *
     * @param application Application
     * @return 注册成功的广播接收器。
     */
    @TargetApi(26)
    public static List<BroadcastReceiver> register(Application application, IRegisterDelegate registerDelegate) {
        try {
            IReceiverParser receiverParser = IReceiverParser.CREATE.create();
            if (receiverParser == null) {
                //如果解析器创建失败，则不处理
                return null;
            }

            List<IReceiverParser.ReceiverEntity> receiverEntityList = null;
            try {
                // Parses the APK at the package resource path; a ParseException means nothing is
                // registered and null is returned.
                receiverEntityList = receiverParser.parseReceiverFromMenifest(new File(application.getPackageResourcePath()));
            } catch (IReceiverParser.ParseException e) {
                return null;
            }

            // A missing or empty receiver list returns null here, while the outer catch returns an
            // empty list, so callers must handle both.
            if (receiverEntityList == null || receiverEntityList.size() == 0) {
                return null;
            }

            // The caller's delegate is passed to BaseRegisterDelegate, whose register result
            // decides whether a receiver is kept.
            BaseRegisterDelegate delegateProxy = new BaseRegisterDelegate(registerDelegate);
            List<BroadcastReceiver> successRegisteredList = new ArrayList<>(receiverEntityList.size());
            IWhiteList iWhiteList = IWhiteList.CREATE.create();
            for (IReceiverParser.ReceiverEntity entity : receiverEntityList) {
                // A fresh filter for each receiver collects the actions, categories and data from
                // all of its declared filters, so a receiver with several filters is registered
                // once with their union.
                IntentFilter intentFilterResult = new IntentFilter();
                for (IntentFilter intentFilter : entity.filters) {
                    for (int i = 0; i < intentFilter.countActions(); i++) {
                        // White-listed actions are dropped; a receiver whose actions are all
                        // white-listed is still registered with the categories and data that
                        // remain.
                        if (!iWhiteList.isWhiteAction(intentFilter.getAction(i))) {
                            intentFilterResult.addAction(intentFilter.getAction(i));
                        }
                    }

                    for (int i = 0; i < intentFilter.countCategories(); i++) {
                        intentFilterResult.addCategory(intentFilter.getCategory(i));
                    }

                    for (int i = 0; i < intentFilter.countDataSchemes(); i++) {
                        intentFilterResult.addDataScheme(intentFilter.getDataScheme(i));
                    }

                    for (int i = 0; i < intentFilter.countDataAuthorities(); i++) {
                        intentFilterResult.addDataAuthority(intentFilter.getDataAuthority(i).getHost(), intentFilter.getDataAuthority(i).getPort() + "");
                    }

                    for (int i = 0; i < intentFilter.countDataPaths(); i++) {
                        intentFilterResult.addDataPath(intentFilter.getDataPath(i).getPath(), intentFilter.getDataPath(i).getType());
                    }

                    for (int i = 0; i < intentFilter.countDataSchemeSpecificParts(); i++) {
                        intentFilterResult.addDataSchemeSpecificPart(intentFilter.getDataSchemeSpecificPart(i).getPath(), intentFilter.getDataSchemeSpecificPart(i).getType());
                    }

                    // Each declared filter overwrites the priority, so the merged filter keeps the
                    // priority of the last one.
                    intentFilterResult.setPriority(intentFilter.getPriority());
                }

                BroadcastReceiver broadcastReceiver = entity.generateReceiver();
                // A receiver is kept only when generateReceiver returns an instance and the
                // delegate reports success.
                if (broadcastReceiver != null && delegateProxy.register(application, broadcastReceiver, intentFilterResult, entity.activityInfo)) {
                    successRegisteredList.add(broadcastReceiver);
                }
            }

            return successRegisteredList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * 解绑所有之前注册成功的广播。
     *
     * @param context              Application Context
     * @param broadcastReceiverSet 之前注册的广播
     */
    public static void unRegisterReceivers(Context context, List<BroadcastReceiver> broadcastReceiverSet) {
        // Does nothing for a null context or for a null or empty list.
        if (context == null || broadcastReceiverSet == null || broadcastReceiverSet.size() <= 0) {
            return;
        }

        for (BroadcastReceiver receiver : broadcastReceiverSet) {
            // unregisterReceiver throws for a receiver that is not registered on this context,
            // which would stop the loop.
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 添加想要过滤广播的action。
     *
     * @param actions 想要过滤的广播。
     */
    public static void addWhiteAction(String... actions) {
        IWhiteList iWhiteList = IWhiteList.CREATE.create();
        iWhiteList.addWhiteAction(actions);
    }

    public interface Callback {
        void onSuccess(List<BroadcastReceiver> receivers);

        void onError(Throwable throwable);
    }
}
