/* Stand-in for the native libraries gnustl_shared, protobuf and mc5 that CommSo loads; their source is not here. */
