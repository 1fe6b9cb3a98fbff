/*
 * Room type converter that stores a list of media items as one JSON string via Gson and parses it
 * back.
 */
package com.quavolor.instaloader.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MediaItemConverter constructor(){
    private val gson:Gson = Gson()
    @TypeConverter
    fun fromString(data:String?):List<MediaItemEntity>?{
        if(data == null){
            // A null column reads back as an empty list rather than null.
            return emptyList<MediaItemEntity>()
        }
        val listType = object: TypeToken<List<MediaItemEntity>>(){

        }.type
        // The TypeToken keeps the generic element type, so Gson builds MediaItemEntity objects
        // rather than untyped maps.
        return gson.fromJson<List<MediaItemEntity>>(data, listType)
    }
    @TypeConverter
    fun toString(someObjects: List<MediaItemEntity>?):String{
        return gson.toJson(someObjects)
    }
}
