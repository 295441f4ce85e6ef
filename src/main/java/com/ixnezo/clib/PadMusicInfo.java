/*
 * Holds a pad music player's playback state, current track details, playlists and music list, with
 * codes for play state, play mode and object type. Lookups find a playlist by id with a linear
 * scan and return its music id array.
 */
package com.ixnezo.clib;

public class PadMusicInfo {
	public static final byte PADMUSIC_STAT_NONE = 0;		
	public static final byte PADMUSIC_STAT_PLAYING = 1;		
	public static final byte PADMUSIC_STAT_PAUSE = 2;		
	public static final byte PADMUSIC_STAT_STOP = 3;		
	
	public static final byte PADMUSIC_MODE_ONCE = 1;		
	public static final byte PADMUSIC_MODE_LOOP = 2;		
	public static final byte PADMUSIC_MODE_LIST = 3;		
	public static final byte PADMUSIC_MODE_LIST_LOOP = 4;		
	public static final byte PADMUSIC_MODE_RANDOM = 5;		
	public static final byte PADMUSIC_MODE_MAX = 6;
	
	public static final byte PADMUSIC_OBJ_MUSIC = 1;		
	public static final byte PADMUSIC_OBJ_GROUP = 2;		
	public static final byte PADMUSIC_OBJ_SINGER_IN_GROUP = 3;		
	public static final byte PADMUSIC_OBJ_ALBUM_IN_GROUP = 4;
	
	/**
	 * isPlaying and isNone compare this field against the PADMUSIC_STAT codes.
	 */
	public  byte play_stat;//歌曲状态，1表示播放，2表示暂停，3表示停止, 0表示无歌曲
	public  byte play_mode;//播放方式 1表示播放单曲，2表示播放单曲循环 3表示播放列表不循环，4表示播放列表循环 5随机
	public  byte play_obj;//播放对象类型：1 单曲，2歌单，3歌手，4专辑
	public  int play_stat_update_time;//播放状态的更新时间，手机要利用这个及当前时间转换显示第几秒听歌曲
	public  String  current_play_music;//当前播放的歌曲
	public  String current_play_singer;//当前播放的歌手
	public  String current_play_album;//当前播放的专辑
	public int  current_play_music_id;
	public int current_play_group_id;
	public int play_total_time;//总的播放时间
	public int played_time;	
	public  PadGroupItem[] play_group_list;//歌单数组
	public  PadMusicItem[] music_list;//列表数组

	public boolean isPlaying(){
	    return play_stat == PADMUSIC_STAT_PLAYING;
    }

    public boolean isNone(){
        return play_stat == PADMUSIC_STAT_NONE;
    }

    public int[] getCurGroupMusicIds(int group_id){
        int ret[] = null;
        PadGroupItem  padGroupItem = getGroupById(group_id);
        if(null != padGroupItem){
            // Returns the group's own array, not a copy, so changes to it show in the group. The
            // result is null when no group has that id.
            ret = padGroupItem.music_id_array;
        }
        return ret;
    }

    /**
     * Returns the first group whose id matches, or null when the list is null or has no match.
     */
    public PadGroupItem getGroupById(int groupId) {
        if(play_group_list == null)
            return null;
        PadGroupItem target = null;
        for(PadGroupItem padGroupItem : play_group_list){
            if(padGroupItem.id == groupId){
                target = padGroupItem;
                break;
            }
        }
        return target;
    }
}
