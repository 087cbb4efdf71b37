/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.lanrania.app.entity;

public class ProjectEntity {

}
