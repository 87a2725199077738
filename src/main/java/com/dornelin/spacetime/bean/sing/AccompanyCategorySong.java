package com.dornelin.spacetime.bean.sing;

/** Answer of getUserSong / deleteUserSong: the user's collected songs, in the same shape as a page of songs. */
public class AccompanyCategorySong extends AccompanySearch {
}
