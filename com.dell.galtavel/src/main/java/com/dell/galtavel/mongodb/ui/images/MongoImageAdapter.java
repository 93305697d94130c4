package com.dell.galtavel.mongodb.ui.images;

import com.dell.galtavel.images.IImageAdapter;

/**
 * Images of the MongoDB family.
 */
public enum MongoImageAdapter implements IImageAdapter {

    DB_MONGO_32
}
