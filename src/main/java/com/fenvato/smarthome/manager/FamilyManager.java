/*
 * Keeps the logged-in user's family list and current family in SessionManager and a per-user JSON
 * cache in FamilySp, and wraps the family server calls. loadLocalFamilies restores families from
 * that cache at startup, and queryFamilies replaces them from the server. Both pass through
 * selectCurrentFamily. It restores the family the user last chose, or falls back to the first one,
 * then caches the list on a pool thread. The member operations read and edit
 * SessionManager.userList, which queryFamilyMembers fills, so removeMember and changeRelationship
 * only update local entries that an earlier query has loaded.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.smarthome.constant.AppConstants;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.device.doorlock.LockPassword;
import com.fenvato.smarthome.entity.emun.RelativeEnum;
import com.fenvato.smarthome.entity.vo.CreateFamilyVo;
import com.fenvato.smarthome.entity.vo.UpdateFamilyVo;
import com.fenvato.smarthome.storage.FamilySp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.SzsException;
import com.fenvato.smarthome.storage.szs.services.SzsFamilyService;

import java.util.List;

/**
 * @apiNote 家庭管理者类
 */
public class FamilyManager {

  private FamilyManager() {
  }

  public static FamilyManager getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * 本地加载家庭数据
   */
  public void loadLocalFamilies() {
    // The cache key comes from the current user id, so with no logged-in user this reads the
    // placeholder key rather than any user's list.
    String familyJson = FamilySp.getString(getFamilyCacheKey(), "");
    if (!TextUtils.isEmpty(familyJson)) {
      List<EFamily> families = JsonUtils.fromJsonWithType(familyJson,
          new TypeToken<List<EFamily>>() {
          });
      // The session's family list and current family are set here, before loadDevices runs on the
      // next line.
      selectCurrentFamily(families);
      DeviceManager.getInstance().loadDevices();
    }
  }

  /**
   * 重新获取状态
   */
  public void refreshState() {
    // Only devices are reloaded; the family list is neither re-queried nor re-read from cache.
    DeviceManager.getInstance().loadDevices();
  }

  /**
   * 查询指定用户的家庭列表
   *
   * @param userId 用户ID
   */
  public void queryFamilies(String userId, HttpCallback<DataResult<List<EFamily>>> callback) {
    // On success the server list replaces the session list and the cache before the caller's
    // callback runs. A response that is not a success reaches the caller as an error with code
    // "-500".
    SzsFamilyService.queryUserFamilys(userId, new HttpCallback<DataResult<List<EFamily>>>() {
      @Override
      public void onError(AppException e) {
        // The "-100" error code is handled as "no families": selectCurrentFamily(null) clears the
        // current family and session and caches an empty list. The error is still passed on to the
        // caller afterwards.
        if (e.getErrorCode().equals("-100")) {
          selectCurrentFamily(null);
        }
        callback.onError(e);
      }

      @Override
      public void onResponse(DataResult<List<EFamily>> t) {
        onFamiliesLoaded(t);
      }

      public void onFamiliesLoaded(DataResult<List<EFamily>> result) {
        if (result.isSuccess()) {
          selectCurrentFamily(result.data);
          callback.onResponse(result);
        } else {
          callback.onError(new AppException("-500"));
        }
      }
    });
  }

  /**
   * 设置选中家庭
   *
   * @param data 家庭数据
   */
  private void selectCurrentFamily(List<EFamily> data) {
    // The list is stored in the session before any checks, so a null or empty list also replaces
    // what was there.
    SessionManager.setFamilies(data);
    if (data != null && !data.isEmpty()) {
      boolean isContains = false;
      //获取当前用户选中家庭
      String currentUserId = SessionManager.getCurrentUserId();
      if (!TextUtils.isEmpty(currentUserId)) {
        // The remembered choice is stored per user; for user id "42" the key is "family_code_42".
        String currentFamilyCode = FamilySp.getString("family_code_" + currentUserId);
        for (int i = 0; i < data.size(); i++) {
          EFamily tmp = data.get(i);
          if (currentFamilyCode.equals(tmp.familyCode)) {
            SessionManager.setCurrentFamily(tmp);
            isContains = true;
            break;
          }
        }
      }
      // The first family is the fallback when the remembered code matches nothing, when no user id
      // is set, or when the current family or its code ends up empty. For example, the list [A, B]
      // with no remembered code selects A.
      if (!isContains || SessionManager.currentFamily == null || TextUtils.isEmpty(
          SessionManager.getCurrentFamilyCode())) {
        SessionManager.setCurrentFamily(data.get(0));
      }
    } else {
      // With no families, the stored current-family data is blanked and the session is cleared on
      // a pool thread, so the clear finishes after this method returns.
      FamilySp.setCurrFamilyData("", "");
      ThreadPools.execute(() -> SessionManager.clearSession());
    }
    // Runs for both branches; a null list makes saveFamilyList write an empty string, which
    // loadLocalFamilies then skips.
    ThreadPools.execute(() -> cacheFamilies(data));
  }

  /**
   * 缓存家庭数据
   *
   * @param data 家庭数据
   */
  private void cacheFamilies(List data) {
    saveFamilyList(data);
  }

  /**
   * 创建家庭
   *
   * @param createFamilyReq 创建信息
   * @param callback 创建回调
   */
  public void createFamily(CreateFamilyVo createFamilyReq,
      HttpCallback<DataResult<EFamily>> callback) {
    // If the server omits the created family, the caller gets a "-400" error. Otherwise the family
    // is added to the session and made current before the callback.
    SzsFamilyService.crateFamily(createFamilyReq, new HttpCallback<DataResult<EFamily>>() {
      @Override
      public void onError(AppException e) {
        callback.onError(e);
      }

      @Override
      public void onResponse(DataResult<EFamily> t) {
        onFamilyCreated(t);
      }

      public void onFamilyCreated(DataResult<EFamily> data) {
        if (data.data != null) {
          // If the server leaves the admin id empty, the current user is filled in as admin. This
          // reads SessionManager.getCurrentUser(), so a logged-in user is required here.
          if (data.data.adminUserId == null) {
            data.data.adminUserId = SessionManager.getCurrentUser().id;
          }
          SessionManager.updateFamily(data.data);
          SessionManager.setCurrentFamily(data.data);
          callback.onResponse(data);
        } else {
          callback.onError(new AppException("-400"));
        }
      }
    });
  }

  /**
   * 更新家庭
   *
   * @param updateFamilyVo 更新的家庭信息
   * @param callback 更新回调
   */
  public void updateFamily(UpdateFamilyVo updateFamilyVo,
      HttpCallback<DataResult<Void>> callback) {
    // The result is forwarded as it is, and no local family data changes, so the caller must check
    // isSuccess and refresh the session itself.
    SzsFamilyService.updateFamily(updateFamilyVo, new HttpCallback<DataResult<Void>>() {
      @Override
      public void onError(AppException e) {
        callback.onError(e);
      }

      @Override
      public void onResponse(DataResult<Void> t) {
        onFamilyUpdated(t);
      }

      public void onFamilyUpdated(DataResult<Void> result) {
        callback.onResponse(result);
      }
    });
  }

  /**
   * 退出家庭
   *
   * @param familyCode 家庭familyCode
   * @param callback 退出结果回调
   */
  public void quitFamily(String familyCode, HttpCallback<DataResult<Void>> callback) {
    // The user who quits is always the session's current user, not a parameter.
    String currentUserId = SessionManager.getCurrentUserId();
    SzsFamilyService.quitFamily(currentUserId, familyCode, new HttpCallback<DataResult<Void>>() {
      @Override
      public void onError(AppException e) {
        callback.onError(e);
      }

      @Override
      public void onResponse(DataResult<Void> t) {
        onFamilyQuit(t);
      }

      public void onFamilyQuit(DataResult<Void> result) {
        if (result.isSuccess()) {
          // The family is removed from the session only after the server reports success; failures
          // leave local data unchanged.
          SessionManager.removeFamily(familyCode);
          callback.onResponse(result);
        } else {
          callback.onError(new AppException(400));
        }
      }
    });
  }

  /**
   * 该接口用于查询家庭内所有成员。
   *
   * @param familyCode 家庭familyCode
   * @param callback 查询结果回调
   */
  public void queryFamilyMembers(String familyCode,
      HttpCallback<DataResult<List<EUser>>> callback) {
    SzsFamilyService.queryUsersByFamilyCode(familyCode, new HttpCallback<DataResult<List<EUser>>>() {
      @Override
      public void onError(AppException e) {
        callback.onError(e);
      }

      @Override
      public void onResponse(DataResult<List<EUser>> t) {
        onMembersLoaded(t);
      }

      public void onMembersLoaded(DataResult<List<EUser>> result) {
        // A null or empty member list counts as failure. It goes through this wrapper's onError to
        // the caller as "-11024", and the cached userList keeps its previous contents.
        if (result.data != null && !result.data.isEmpty()) {
          SessionManager.userList = result.data;
          callback.onResponse(result);
        } else {
          onError(new AppException("-11024"));
        }
      }
    });
  }

  /**
   * 邀请成员加入家庭
   *
   * @param familyCode 家庭ID
   * @param id 用户ID
   * @param remarkOfFamily 成员在家庭中的昵称(别名)
   * @param headPic 成员在家庭中的头像
   * @param callback 结果回调
   */
  public void inviteMember(String familyCode, String id, String remarkOfFamily, String headPic,
      String headName, RelativeEnum relative, String userName,
      HttpCallback<DataResult<Void>> callback) {
    // No local state changes on invite; a response that is not a success becomes a "-400" error
    // through onError.
    SzsFamilyService.inviteUserJoinFamily(familyCode, id, remarkOfFamily, headPic, headName,
        relative, userName, new HttpCallback<DataResult<Void>>() {
          @Override
          public void onError(AppException e) {
            callback.onError(e);
          }

          @Override
          public void onResponse(DataResult<Void> t) {
            onMemberInvited(t);
          }

          public void onMemberInvited(DataResult<Void> result) {
            if (result.isSuccess()) {
              callback.onResponse(result);
            } else {
              onError(new AppException("-400"));
            }
          }
        });
  }

  /**
   * 该接口用于成员从家庭内删除(去除)成员
   *
   * @param ownerId 用户id
   * @param userId 被去除的用户id
   * @param callback 结果回调
   */
  public void removeMember(String ownerId, String userId, HttpCallback<DataResult<Void>> callback) {
    String currentUserId = SessionManager.getCurrentUserId();
    // Removing the current user is refused locally with a "-400" error, and no request is sent.
    if (userId.equals(currentUserId)) {
      callback.onError(new AppException(
          new SzsException("-400", "\u4e0d\u80fd\u5254\u51fa\u5f53\u524d\u7528\u6237")));
      return;
    }
    SzsFamilyService.removeUserFromFamily(ownerId, userId, new HttpCallback<DataResult<Void>>() {
      @Override
      public void onError(AppException e) {
        callback.onError(e);
      }

      @Override
      public void onResponse(DataResult<Void> t) {
        onMemberRemoved(t);
      }

      public void onMemberRemoved(DataResult<Void> result) {
        if (result.isSuccess()) {
          // Only the first cached entry with the matching user id is removed. A user not in the
          // cached list leaves it unchanged but still reports success.
          List<EUser> userList = SessionManager.userList;
          for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getUserId().equals(userId)) {
              userList.remove(i);
              break;
            }
          }
          callback.onResponse(result);
        } else {
          onError(new AppException("-400"));
        }
      }
    });
  }

  /**
   * 更改家庭成员关系
   *
   * @param userId 用户id
   * @param familyCode 家庭编号
   * @param relative 关系
   * @param remarkOfFamily 家庭中备注
   * @param callback 结果回调
   */
  public void changeRelationship(String userId, String familyCode, RelativeEnum relative,
      String remarkOfFamily, List<LockPassword> pwdList, HttpCallback<DataResult<Void>> callback) {
    SzsFamilyService.changeRelationship(userId, familyCode, relative, remarkOfFamily, pwdList,
        new HttpCallback<DataResult<Void>>() {
          @Override
          public void onError(AppException e) {
            callback.onError(e);
          }

          @Override
          public void onResponse(DataResult<Void> t) {
            onRelationshipChanged(t);
          }

          public void onRelationshipChanged(DataResult<Void> result) {
            if (result.isSuccess()) {
              List<EUser> userList = SessionManager.userList;
              for (int i = 0; i < userList.size(); i++) {
                EUser user = userList.get(i);
                if (user.getUserId().equals(userId)) {
                  // The stored relation is the enum's ordinal plus one, so the first RelativeEnum
                  // constant (ordinal 0) is stored as 1. The password list goes only to the server
                  // and is not kept locally.
                  user.relative = relative.ordinal() + 1;
                  user.remarkOfFamily = remarkOfFamily;
                  break;
                }
              }
              callback.onResponse(result);
            } else {
              onError(new AppException("-400"));
            }
          }
        });
  }

  /**
   * The holder class is initialized, and the instance created, on the first getInstance call. JVM
   * class initialization makes that creation happen once even with concurrent callers.
   */
  private static class InstanceHolder {
    private static FamilyManager instance = new FamilyManager();
  }

  /**
   * 保存家庭列表
   *
   * @param familyList 家庭列表
   */
  public void saveFamilyList(List<EFamily> familyList) {
    // A null list is cached as an empty string, which loadLocalFamilies reads as "no cache".
    String familyJson = "";
    if (familyList != null) {
      familyJson = JsonUtils.toJson(familyList);
    }
    FamilySp.putString(getFamilyCacheKey(), familyJson);
  }

  /**
   * 获取家庭缓存key
   *
   * @return 缓存的key
   */
  public String getFamilyCacheKey() {
    // For user id "42" the key is "user_family_42". Without a user every caller shares the
    // placeholder key.
    if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
      return AppConstants.PLACEHOLDER;
    }
    return "user_family_" + SessionManager.getCurrentUserId();
  }

  /**
   * 获取首页背景图Key
   *
   * @param familyId 家庭Id
   * @return 缓存Key
   */
  public String getBackgroundKey(long familyId) {
    // For user "42" and family 7 the key is "BG_user_family_42_7", so each user has a separate
    // background per family.
    if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
      return AppConstants.PLACEHOLDER;
    }
    return "BG_user_family_" + SessionManager.getCurrentUserId() + "_" + familyId;
  }

}
