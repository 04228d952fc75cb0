/*
 * Declares an empty class with no fields or methods, so it holds no data.
 */
package com.cloud.city.bean;

public class QueryOrderBean {
    
}
