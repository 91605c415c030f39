package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * La categoria a cui appartiene un PodcastItemDTO.
 */
public class PodcastCategoryDTO implements Serializable {
}
