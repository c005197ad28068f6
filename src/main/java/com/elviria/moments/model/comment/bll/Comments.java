/*
 * Wraps a public list of Comment records in a ModelBases subclass.
 */
package com.elviria.moments.model.comment.bll;

import com.elviria.moments.models.ModelBases;

import java.util.List;

public class Comments extends ModelBases {
    public List<Comment> list;
}
