/*
 * Manages the fragments shown in one container view through a FragmentManager. showFragment
 * creates a BaseFragment subclass by reflection and adds it to the container's id with a back
 * stack entry. Before adding, it can clear every fragment or only those of the same class.
 * Fragments are removed by instance, by class name, or all at once in destroy, each removal in its
 * own transaction committed allowing state loss. destroy nulls the manager, after which every
 * method that checks it logs and returns, or returns 0. finishActivity tears down the fragments
 * before finishing the activity found from the container.
 */
package app.webfragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pn.sdk.utils.Logger;
import com.pn.sdk.utils.PnUtils;

import java.util.List;

public class SingleFragmentManager {

    /**
     * The view whose id receives added fragments and from which finishActivity looks up the
     * activity; it is set only in the constructor.
     */
    private ViewGroup container;
    /**
     * Set to null by destroy, and checkManager treats null as a reason to stop, so after destroy
     * this instance no longer adds, removes or counts fragments.
     */
    private FragmentManager fragmentManager;

    public SingleFragmentManager(ViewGroup frameLayout, FragmentManager manager) {

        // A null frameLayout is only logged. addFragment will later refuse to run, and
        // finishActivity cannot find the activity.
        if (frameLayout != null) {
            Logger.debug("AlraLor SingleFragmentManager ", "frameLayout parent: " + frameLayout.toString());

        } else {
            Logger.error("AlraLor SingleFragmentManager ", "frameLayout is null!");

        }

        this.container = frameLayout;
        this.fragmentManager = manager;
    }
    
    /*------------------------------------- 增加/删除帧面 -------------------------------------*/

    private void addFragment(Class<? extends BaseFragment> fragment, Bundle extras, boolean checkRemove) {
        Logger.debug("AlraLor SingleFragmentManager ", "creatFragment");

        // checkManager returns true when the manager is missing, so true here means abort.
        if (checkManager("creatFragment")) {
            return;
        }

        /* 2、view为null校验 */
        if (container == null) {
            Logger.error("AlraLor SingleFragmentManager ", "creatFragment mParent is null , return!");
            return;
        }

        Logger.debug("AlraLor SingleFragmentManager ", "creatFragment framgment: " + fragment.toString() + " name: " + fragment.getName());

        /* 3、如果bundle携带参数replace == true，即用新的替换旧的，要把之前的fragment给替换清理了 */
        if (extras != null && extras.getBoolean("replace")) {
            // Every current fragment is removed, each with its own transaction. An exception from commit is
            // printed and the loop goes on.
            List<Fragment> fragments = fragmentManager.getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Logger.debug("AlraLor SingleFragmentManager ", "fragment：" + fragments.get(i).getClass().getName());
                Logger.debug("AlraLor SingleFragmentManager ", "creatFragment,tag is replace, 移除fragment：" + fragments.get(i).getClass().getName());

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragments.get(i));
                try {
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /* 4、如果checkRemove == true，则需要检查是否已经存在这个类，的帧存在，如果存在需先移除已存在的 */
        if (checkRemove) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                // The match is on the exact class name, so a subclass of the requested class is
                // kept. For example, showFragment(WaitFragment.class, b, true) removes every
                // fragment whose class is exactly app.webfragment.WaitFragment, however many there
                // are.
                if (fragments.get(i).getClass().getName().equals(fragment.getName())) {
                    Logger.debug("AlraLor SingleFragmentManager ", "移除fragment：" + fragment.getName());

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(fragments.get(i));
                    try {
                        ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /* 5、创建新帧面实例 */
        BaseFragment newFragment = null;
        try {
            // newInstance needs the class to have an accessible no-argument constructor. extras
            // are passed to setArguments() right after creation.
            newFragment = fragment.newInstance();
            newFragment.setArguments(extras);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        /* 6、开始管理帧面，分别执行添加动作、退回动作、显示动作、提交动作 */
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment goes into the container's view id, and the back stack entry is named after
        // the class. Unlike the removals, this uses commit(), which throws if the activity state
        // has already been saved.
        ft.add(container.getId(), newFragment);
        ft.addToBackStack(fragment.getName());
        ft.show(newFragment);
        ft.commit();
        // The new fragment receives this manager through setSingleFragmentManager only after commit() has
        // run.
        newFragment.setSingleFragmentManager(this);
    }



    /*---------- 以下内容位 帧面管理 ----------*/

    private boolean checkManager(String cause) {
        // Returning true means the caller must stop; the cause string only labels the log line.
        if (fragmentManager == null) {
            Logger.error("AlraLor SingleFragmentManager ", cause + ", mManager is null!");
            return true;
        }

        return false;
    }

    public void finishActivity() {
        Logger.warn("AlraLor SingleFragmentManager ", "**--finishActivity()--**");

        // destroy runs first and nulls fragmentManager, so this instance cannot manage fragments
        // after finishActivity, even when no activity is found below.
        destroy();

        if (container == null)
            return;

        // The activity is looked up from the container view, and finish is skipped when
        // PnUtils.findActivity returns null.
        Activity activity = PnUtils.findActivity(container);
        if (activity != null) {
            Logger.debug("AlraLor SingleFragmentManager ", "finishActivity: " + activity.getLocalClassName());
            activity.finish();
        }

    }
    
    /*---------- 以下为Fragment管理的方法：主要包含了添加、移除 ----------*/

    public void removeFragment(BaseFragment baseFragment) {
        Logger.warn("AlraLor SingleFragmentManager ", "---------" + "移除Fragment" + "---------");

        if (checkManager("removeFragment"))
            return;

        if (baseFragment == null) {
            Logger.error("AlraLor SingleFragmentManager ", "removeFragment  fragment is null, return!");
            return;
        }

        Logger.debug("AlraLor SingleFragmentManager ", "移除: " + baseFragment.getClass().getName());

        // beginTransaction is inside the try along with remove and commit, so any failure only
        // prints a stack trace and the caller is not told.
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(baseFragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFragment(Class<? extends BaseFragment> fragment, Bundle extras, boolean checkRemove) {
        Logger.warn("AlraLor SingleFragmentManager ", "---------" + "显示Fragment" + "---------" + fragment);

        // A pass-through to addFragment with the same arguments, adding only a log line.
        addFragment(fragment, extras, checkRemove);
    }

    //根据名称清理fragment
    public void removeFragmentByName(String fragmentName) {
        if (checkManager("removeFragmentByName"))
            return;

        // TextUtils.isEmpty rejects both null and an empty string.
        if (TextUtils.isEmpty(fragmentName)) {
            Logger.error("AlraLor SingleFragmentManager ", "removeFragmentByName , fragmentName is empty , return! ");
            return;
        }

        Logger.warn("AlraLor SingleFragmentManager ", "removeFragmentByName, 移除: " + fragmentName);

        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = 0; i < fragments.size(); i++) {

            Logger.debug("AlraLor SingleFragmentManager ", "fragment：" + fragments.get(i).getClass().getName());
            // Every fragment whose class name equals fragmentName is removed, not only the first.
            // The name must be the full class name as getClass().getName() gives it, such as
            // app.webfragment.WebviewFragment.
            if (fragments.get(i).getClass().getName().equals(fragmentName)) {
                Logger.debug("AlraLor SingleFragmentManager ", "removeFragmentByName, 移除fragment：" + fragments.get(i).getClass().getName());

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragments.get(i));
                try {
                    ft.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getFragmentCount() {
        // Returns 0 both when the manager is missing and when getFragments() gives null, so 0 does not prove
        // there are no fragments.
        if (checkManager("getFragmentNum")) {
            return 0;
        }
        if (fragmentManager.getFragments() != null)
            return fragmentManager.getFragments().size();

        Logger.error("AlraLor SingleFragmentManager ", "getFragmentNum ,mManager getFragments is null , return 0 !");
        return 0;
    }

    public void destroy() {
        Logger.warn("AlraLor SingleFragmentManager ", "**--onDestroy()--**");

        if (checkManager("onDestroy"))
            return;


        List<Fragment> fragments = fragmentManager.getFragments();
        // Each fragment gets its own transaction, so one failed commit does not stop the rest from
        // being removed.
        for (int i = 0; i < fragments.size(); i++) {

            Logger.debug("AlraLor SingleFragmentManager ", "移除fragment：" + fragments.get(i).getClass().getName());

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragments.get(i));
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Nulling comes after the loop, so the removals above can still use the manager; later
        // calls hit checkManager and return early.
        fragmentManager = null;
    }
}
