package com.brirenix.hanju.point.model.bean;

/**
 * The point tasks the app knows, by the type name the server gives them. Each keeps the state of
 * its last listing (title, points, count and limit) so a row and the screen read the same state.
 */
public enum TaskItem {
    CHECKIN("checkin", "每日签到", "去签到"),
    DAILYLAUNCH("dailylaunch", "每日启动", "去完成"),
    SHORTVIDEO("shortvideo", "观看短视频", "去观看"),
    VIDEOAD("videoad", "观看激励视频", "去观看"),
    BINDMOBILE("bindmobile", "绑定手机号", "去绑定"),
    CONSUMMATE("consummate", "完善个人资料", "去完善"),
    ALIBROWSE("alibrowse", "浏览权益", "去浏览");

    private final String typeName;
    private final String defaultTitle;
    private final String action;
    private String title;
    private int point;
    private int cpCount;
    private int cpLimit;
    private Boolean pickedUp;

    TaskItem(String typeName, String defaultTitle, String action) {
        this.typeName = typeName;
        this.defaultTitle = defaultTitle;
        this.action = action;
    }

    /** The task of a type name, or null for a type this app doesn't know. */
    public static TaskItem fromType(String type) {
        if (type == null) {
            return null;
        }
        for (TaskItem item : values()) {
            if (item.typeName.equals(type)) {
                return item;
            }
        }
        return null;
    }

    /** Takes the state of the task's latest listing. */
    public void update(SvrTask task) {
        title = task.getTitle();
        point = task.getPoint();
        cpCount = task.getCpCount();
        cpLimit = task.getCpLimit();
        pickedUp = task.getPickedUp();
    }

    /** Marks the task done once more (after a successful report). */
    public void markDone() {
        if (cpCount < cpLimit) {
            cpCount++;
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title == null || title.isEmpty() ? defaultTitle : title;
    }

    public String getAction() {
        return action;
    }

    public int getPoint() {
        return point;
    }

    public int getCpCount() {
        return cpCount;
    }

    public int getCpLimit() {
        return cpLimit;
    }

    public boolean isCompleted() {
        return cpLimit > 0 && cpCount >= cpLimit;
    }

    /** Done, and its points are still to be picked up (a newbie task). */
    public boolean isPickUpWaiting() {
        return isCompleted() && Boolean.FALSE.equals(pickedUp);
    }
}
