/*<template>com.rentaza.madaptor.activitys.templates.temap.BaiduMapViewActivity</template>*/
// The map picker: a screen of its own, no script runs. Opened without arguments it offers the device's position.
